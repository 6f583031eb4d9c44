/*
 * Runs the front end of a cricket game as a state machine: update() reads keys and advances the
 * current state, render() draws that same state, and stepMatch() forwards ticks to the match once
 * it exists. Each state does its setup on the first update or render in which stage is -1 and then
 * bumps stage. Every transition resets stage to -1, so the next state initialises itself. The flow
 * runs from a loading screen through the mode menu, side selection, squad ordering and the toss
 * into a MatchView, and returns to side selection when the match ends. Team indices, the chosen
 * elevens and several screen fields are static and shared between states.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StripRenderer{
  /**
   * Current screen, and each value is a case in both update() and render(): 0 mode menu, 1
   * pass-through to squad selection, 2 choose sides, 3 pick XI, 4 toss, 7 loading, 8 match, 9 pick
   * one team, 10 resume and confirm.
   */
  private int state = -1; 
  /**
   * -1 means the current state still needs its setup; it is set to -1 on every transition and
   * raised once setup has run.
   */
  public static int stage = -1;
  /**
   * Compared against 1, 2 and 3 by the later states to choose back handling, toss flow and the
   * progress reset; the menu sets it to 0.
   */
  private static int gameMode;

  private SpriteSheet menuSprite;
 
  private Image loadingImage;
  private Image patchImage;
  private Image whitePatchImage;
  /**
   * Counter advanced modulo 10 at the end of update() for states that break out of the switch; it
   * keys the loading steps and is passed to the loading drawing.
   */
  private byte frame;

  private MatchView matchView;
  
  /**
   * Holds the very String objects kept in the item fields, so the == tests in updateMenu and
   * updateConfirm identify entries by reference, not by text.
   */
  private static String[] menuItems;
  private String firstItem;
  private String secondItem;
  private String thirdItem;
  private String fourthItem;
  private Image lockImage;
  /**
   * True while the menu's Yes/No prompt is showing; it freezes menu movement and changes what
   * select and back do.
   */
  private boolean confirming = false;

  private static int menuIndex = 0;

  private String teamNameA; 
  private String teamNameB; 

  public static int teamIndexA = 2; 
  public static int teamIndexB = 0; 
  /**
   * Eleven-slot arrays filled by swapSquads and handed to MatchView when the match is built.
   */
  private static Player[] playerXi; 
  private static Player[] opponentXi; 
  /**
   * Squad shown in state 3; swaps reorder it in place, and swapSquads then replaces it with the
   * opponent's squad.
   */
  private static Player[] currentSquad; 

  private SpriteSheet selectionSprite;
  
  /**
   * -1 when no row is marked for swapping, otherwise the index of the marked row.
   */
  private int swapIndex = -1; 
  private int rowHeight;
  /**
   * Cycles 0..9 in state 3; the prompt shows when blinkTimer % 5 < 3, i.e. for 6 of every 10
   * updates.
   */
  private byte blinkTimer; 

  /**
   * 0 or 1 for the first or second option: Heads or Tails during the call, Bat or Bowl afterwards.
   */
  private static int tossChoice = 0; 
  private boolean tossPending; 
  /**
   * True when the user picks bat or bowl; false makes the toss screen show the opponent's decision
   * instead.
   */
  private boolean showTossChoice;
  private String electingTeamName;
  /**
   * Seen from the user's side: true means the user's team bats first, which is why the lost-toss
   * message says the opponent bats first when this is false.
   */
  private boolean electedBat = false;
  
  private int teamCount;
  /**
   * Shared by several screens: which of two slots in states 1 and 2, and which squad row in state
   * 3.
   */
  private int cursor; 
  private Image splashImage;
  /**
   * Indexes used as string id 60 + index for names, 75 + index for squad file names, and as flag
   * frame numbers.
   */
  public static int teamA; 
  public static int teamB;
  private SpriteSheet flagsSprite; 
  
  private String exitLabel;
  private String resumeLabel;
  /**
   * True while the "progress will be lost" question is showing in state 10.
   */
  private boolean confirmPrompt;

  /**
   * Loads the images the loading screen needs and starts in state 7 with stage -1, so the asset
   * steps in update() run one per frame.
   */
  public StripRenderer(){
    loadingImage = ImageLoader.load("/loading.png");

    patchImage = ImageLoader.load("/patch.png");
    whitePatchImage = ImageLoader.load("/whitepatch.png");

    frame = 0;
    gameMode = -1;
    state = 7; // loading screen
    stage = -1;
  }

  /**
   * Builds the four-entry mode menu from string ids 44, 45, 46 and 48, ordered first, third,
   * second, fourth, and bumps stage. If string loading throws, the fields keep their previous,
   * possibly null, values and the menu is still built.
   */
  private void initMenu(){
    gameMode = 0; 
    try{
      Resources.loadStrings("/STR_ID.bin");
      firstItem = Resources.getString(44);
      secondItem = Resources.getString(45);
      thirdItem = Resources.getString(46);
      fourthItem = Resources.getString(48);
    } catch(Exception e){
    }

    menuItems = new String[]{ 
      firstItem,
      thirdItem,
      secondItem,
      fourthItem };

    menuIndex = 0;
    
  	RecordStore.load(RecordStore.progressRecord); // load existing data
    
    stage++;
      
    ImageLoader.load("/ovibannersmall.png");
    lockImage = ImageLoader.load("/lock.png");
    confirming = false;
    
  }

  /**
   * Drops the item strings and sets stage to -1; menuItems itself is kept, and updateMenu rebuilds
   * it because stage is -1.
   */
  private void clearMenu(){
    firstItem = null;
    secondItem = null;
    thirdItem = null;
    fourthItem = null;
    stage = -1;
    confirming = false;
  }

  /**
   * Handles state 0 and returns false only when the user exits, after setting Input.appState to 2.
   * The first call after any reset only builds the menu and ignores keys. Keys 4 and 8 move
   * menuIndex with wraparound: with four items, (0 + 4 - 1) % 4 = 3 moves from the top entry to
   * the bottom one.
   */
  private boolean updateMenu(){
    if(stage == -1 || menuItems == null){
      initMenu(); 
      return true;
    }

    if(Input.isPressed(4)) {
      if(confirming == false)
        menuIndex = (menuIndex + menuItems.length - 1) % menuItems.length;
    }
    else if(Input.isPressed(8)){
      if(confirming == false)
        menuIndex = (menuIndex + 1) % menuItems.length;
    }
    else if(Input.isPressed(32) || Input.isPressed(16)|| Input.isPressed(262144)){    
    	// While the prompt is up, select hands a fixed URL to the MIDlet's platformRequest; a
    	// failure is only printed.
    	if (confirming)
    	{
    		try {
            	MBL_DEFAULT.midlet.platformRequest("http://store.ovi.com/content/100188");
            } 
           catch(Exception e) {
             System.out.println("Link failed "+e.toString());
           }    	
    	}


         
    	else if(menuItems[menuIndex] == firstItem){
          // The first entry sets gameMode 0 and goes to choose sides; each of the other three only
          // raises the prompt.
          gameMode = 0;

          state = 2;
        }
      // These checks are not chained to the ones above, so they also run when the prompt was
      // already up; the flag simply stays set.
      if(menuItems[menuIndex] == secondItem){
  		 // ovibanner
  		
  		confirming = true;
        }
      if(menuItems[menuIndex] == thirdItem){
  		 // ovibanner
  		
  		confirming = true;
        }
      if(menuItems[menuIndex] == fourthItem){
  		 // ovibanner
  		
  		confirming = true;
        }
  	  	
      // Only leaving the menu clears it; raising the prompt keeps state 0, so the items survive
      // for the prompt.
      if(state != 0)
        clearMenu();
    }
    else if(Input.isPressed(64)){
    	// Back first closes an open prompt; only with no prompt showing does it exit.
    	if(confirming == false)
    	{
        clearMenu();
        Input.appState = 2;
        return false; //EXIT
    	}
    	confirming = false;
    }
    return true;
  }

  /**
   * Frees the flag sprite loaded by states 2 and 9 before they leave; it must run once per load
   * because it nulls flagsSprite afterwards.
   */
  private void releaseFlags(){
    flagsSprite.release();
    flagsSprite = null;
    stage = -1; 
  }

  /**
   * Zeroes both team indices and switches to state 3 with stage -1, which makes state 1 a
   * pass-through into squad selection.
   */
  private void resetTeamSelect(){

    teamIndexA = 0;
    teamIndexB = 0;
    stage = -1;
    state = 3; 
  }

  /**
   * Copies the first 11 of the player's current (possibly reordered) squad into playerXi before
   * currentSquad is replaced by the opponent's squad, whose first 11 go to opponentXi. Both
   * loaded squads need at least 11 players, and both arrays must already be allocated (state 3
   * setup).
   */
  private static void swapSquads(){ 
    for(int i = 0; i < playerXi.length; ++i)
      playerXi[i] = currentSquad[i]; 

    currentSquad = Resources.loadSquad("/" + Resources.getString(75 + teamB) + ".bin"); 
    for(int i = 0; i < opponentXi.length; ++i)
      opponentXi[i] = currentSquad[i];

    stage = -1;
  }

  /**
   * Draws state 3: a header, arrow frames that change when the cursor is at either end, and a
   * nine-row window of currentSquad with batting and bowling shown as base plus bonus. Nothing is
   * drawn until update() has loaded the squad and raised stage.
   */
  private void drawSquad(Graphics g){ 
      if(stage == -1)
        return;

   	Resources.resetClip(g);
    drawBackground(g);
    Resources.drawPatch(g, selectionSprite.getFrameRect(0), patchImage);
 
    selectionSprite.drawFrame(g, 0, 0, 0);

    Input.titleFont.setHighlight(0);
    Input.titleFont.drawString(g, "Pick your XI", 15, 25, 6);
    Input.titleFont.setHighlight(1);
    Input.textFont.setHighlight(0);

    Input.titleFont.drawString(g, "Name", 32, 43, 3);
    Input.titleFont.drawString(g, "Attribute", 172, 43, 3);
    Input.textFont.drawString(g, "Batting", 140, 58, 3);
    Input.textFont.drawString(g, "Bowling", 205, 58, 3);
     
    // The first row sits one and a half rows below the header line; with rowHeight 20 that is 43 +
    // 20 + 10 = 73.
    int yPos = 43 + rowHeight + (rowHeight >> 1);
	  // The nine-row window starts eight rows above the cursor, clamped at 0 and at the end so the
	  // last row shown is the last player: with 16 players and cursor 15, start is 7 and rows
	  // 7..15 are shown.
	  int start = cursor - 8;
      if(start < 0)
        start = 0; 
      else if(start > currentSquad.length - 10)
        start = currentSquad.length - 9;

	// Frame 14 or 13 is drawn depending on whether rows exist above the cursor, and frame 11 or 12
	// likewise for rows below.
	if(cursor > 0 )
	{
	selectionSprite.drawFrame(g, 14, 120, 270);
	}
    else
	{
	selectionSprite.drawFrame(g, 13, 120, 270);		
	}
	if(cursor < currentSquad.length - 1 )
	{
	
	selectionSprite.drawFrame(g, 11, 120, 270);
	}
  
	
	else
	{
	selectionSprite.drawFrame(g, 12, 120, 270);		
	} 


    for(int i = start; i < start + 9; ++i){

      // Row background priority: the marked swap row, then the cursor row, then the first eleven
      // against the reserves.
      if(swapIndex == i) 
        selectionSprite.drawFrame(g, 4, 0, yPos);
      else if(i == cursor) 
        selectionSprite.drawFrame(g, 2, 0, yPos); 
      else if(i < 11)
        selectionSprite.drawFrame(g, 1, 0, yPos); 
      else
        selectionSprite.drawFrame(g, 3, 0, yPos); 

      if(swapIndex == i || i == cursor) 
        Input.textFont.setHighlight(1);
      else
        Input.textFont.setHighlight(0);

	  Input.textFont.drawString(g, currentSquad[i].name.trim(), 8, yPos, 20);
	  Input.textFont.drawString(g, "" + 
	  (currentSquad[i].batting  + currentSquad[i].battingBonus),
	   140, yPos, 17);
	  Input.textFont.drawString(g, "" +
	  (currentSquad[i].bowling  + currentSquad[i].bowlingBonus)
	   , 205,
	   yPos, 17);

      // After the eleventh player an extra row gap holds the Reserves label, so the drawn list is
      // taller than nine rows.
      if(i == 10){ 
        yPos += rowHeight;
        Input.textFont.drawString(g, "Reserves", 120, yPos, 17);
      }

      yPos += rowHeight; 
    }

    Input.textFont.setHighlight(0);
    
    // Blink: the prompt is visible for blinkTimer 0-2 and 5-7, and its wording depends on whether
    // a row is already marked.
    if((blinkTimer % 5) < 3){
      if(swapIndex == -1)
        Input.textFont.drawString(g, "Press 5 To Select", 120, 304, 3);
      else
        Input.textFont.drawString(g, "Press 5 To Swap", 120, 304, 3);
    }
    
    Input.drawSoftKeys(g, Input.leftSoftKey, Input.rightSoftKey);
  }

  /**
   * Handles state 10: the first call builds a two-entry menu from string ids 37 and 38. After
   * that, back returns to the mode menu, the first entry returns false, and the second raises a
   * confirmation. Confirming rewrites the progress record according to gameMode and moves to state
   * 9.
   */
  private boolean updateConfirm(){
    if(stage == -1){
      try{
        Resources.loadStrings("/STR_ID.bin");
        exitLabel = Resources.getString(37);
        resumeLabel = Resources.getString(38);
      } catch(Exception e){
      }

      menuItems = new String[]{ exitLabel, resumeLabel };

      menuIndex = 0;
      confirmPrompt = false;
      
      stage++;
    }

    // Back cancels an open question first; otherwise it leaves for state 0 and resets frame.
    if(Input.isPressed(64)){
      if(confirmPrompt == false){
        state = 0; 
        stage = -1;
        frame = 0;
      }
      else
        confirmPrompt = false;
    }
    else if(Input.isPressed(32) || Input.isPressed(16) || Input.isPressed(262144)){ 
      if(confirmPrompt == false){ 
        if(menuItems[menuIndex] == exitLabel) 
          return false;
       else if(menuItems[menuIndex] == resumeLabel) 
       {
                confirmPrompt = true;
       }     }
      else{

        // Starting at 0 in gameMode 2 and at TeamConfig.firstSlot in gameMode 1, indexes below
        // lockedSlots become "-1" and the rest "0"; with five slots and lockedSlots 3, gameMode 2
        // gives -1, -1, -1, 0, 0.
        if(gameMode == 2){ 

          String[] scores = RecordStore.load(RecordStore.progressRecord);
          for(int i = 0; i < scores.length || i < TeamConfig.totalSlots; ++i){
            if(i < TeamConfig.lockedSlots) 
              scores[i] = "-1";
            else
              scores[i] = "0";
          }

      	 	RecordStore.save(RecordStore.progressRecord, scores);
         
          } else if(gameMode == 1){ 
            				
          String[] scores = RecordStore.load(RecordStore.progressRecord);
          for(int k = TeamConfig.firstSlot; k < scores.length || k < TeamConfig.lockedSlots; ++k){
            if(k < TeamConfig.lockedSlots) 
              scores[k] = "-1";
            else
              scores[k] = "0";
          }
      	  RecordStore.save(RecordStore.progressRecord, scores);
          			
        }

        // Whatever the mode, the user then picks a team again in state 9.
        stage = -1;
        state = 9; 
      }
    }
    else if(Input.isPressed(4))
      menuIndex = (menuIndex + menuItems.length - 1) % menuItems.length;
    else if(Input.isPressed(8))
      menuIndex = (menuIndex + 1) % menuItems.length;
    return true;
  }

  /**
   * Advances the current state by one tick. Returns false on exit from the menu or from state 10,
   * on select in state 1 under gameMode 1 or 2, and at the end of a match. States 0, 1, 8 and 10
   * return early, so frame only advances for the others.
   */
  public final boolean update(){ 
    switch(state){ 
      case 0: 
        return updateMenu();
      case 1: 
        // resetTeamSelect already moves to state 3, but the key checks below still run in this
        // call and can overwrite state.
        if(stage == -1) 
          resetTeamSelect();
        
        if(Input.isPressed(64)){ 
         	
	        // Back goes to team picking in gameModes 1 and 2, otherwise to choose sides.
	        if(gameMode == 2 || gameMode == 1)
	        {
	          	state = 9; 
	      	}
	      	
	      	else
	      	{
			       state = 2; 
	        }
        	
	     	stage = -1;
            	frame = 0;
        }
        else if(Input.isPressed(32) || Input.isPressed(16) || Input.isPressed(262144)){
            // In gameModes 1 and 2 select returns false instead of entering squad selection.
            if(gameMode == 2 || gameMode == 1)
            return false;
            stage = -1;
          	state = 3; 
            	frame = 0;
        }  
        else if(Input.isPressed(4) || Input.isPressed(8))
          cursor = (cursor + 1) % 2;
        
        else if(Input.isPressed(1)){
          if(cursor == 0) 
            teamIndexA = (teamIndexA - 1 + ((Object[]) null).length) % ((Object[]) null).length;
          else 
            teamIndexB = (teamIndexB - 1 + TeamNames.labels.length) % TeamNames.labels.length;
        }
        else if(Input.isPressed(2)){
          if(cursor == 0) 
            teamIndexA = (teamIndexA + 1) % ((Object[]) null).length;
          else 
            teamIndexB = (teamIndexB + 1) % TeamNames.labels.length;
        }
        return true;
      case 2: 
        // Setup for choose sides: teams 0 and 1 so they start distinct, names from string id 60 +
        // index, and the flag sprite loaded.
        if(stage == -1){
          teamCount = TeamNames.labels.length; 

            teamA = 0;
            teamB = 1;

          teamNameA = Resources.getString(60 + teamA);
          teamNameB = Resources.getString(60 + teamB);

          cursor = 0; 

          flagsSprite = new SpriteSheet("/flags.png", "/flags.bin");
          flagsSprite.load();
         
          stage++;
        }

        if(Input.isPressed(64)){ 
          releaseFlags(); 
          state = 0; 
          stage = -1;
          frame = 0;
        }
        else if(Input.isPressed(32) || Input.isPressed(16) || Input.isPressed(262144)){ 
          // Select on the first slot moves the cursor to the opponent; select on the opponent
          // releases the flags and goes on through state 1 to squad selection.
          if(cursor == 0){
            cursor = (cursor + 1) % 2;
          }
          else{ 
            releaseFlags(); 
            state = 1; 
            stage = -1;
            frame = 0;
          }
        }
        else if(Input.isPressed(1)){
          // The two teams are kept distinct, which needs at least two teams: moving A onto B puts
          // B where A was. With teamCount 4, A 1 and B 0, key 1 gives A 0 and B 1.
          if(cursor == 0){ 
            teamA = (teamA + teamCount - 1) % teamCount;

	    if(teamB == teamA)
		{
            	teamB = (teamB + 1) % teamCount;
	   	teamNameB = Resources.getString(60 + teamB);
	  }

            teamNameA = Resources.getString(60 + teamA);
          }
          else{ 
            // Moving B onto A skips past it: with teamCount 4, A 0 and B 1, key 1 gives B 0 and
            // then 3.
            teamB = (teamB + teamCount - 1) % teamCount;
	    if(teamB == teamA)
		teamB = (teamB + teamCount - 1) % teamCount;
            teamNameB = Resources.getString(60 + teamB);
          }
        }
        else if(Input.isPressed(2)){
          if(cursor == 0){ 
            teamA = (teamA + 1) % teamCount;

	    if(teamB == teamA)
		{
            	teamB = (teamB + teamCount - 1) % teamCount;
	   	teamNameB = Resources.getString(60 + teamB);
	  }

            teamNameA = Resources.getString(60 + teamA);
          }
          else{
            teamB = (teamB + 1) % teamCount;
	    if(teamB == teamA)
		teamB = (teamB + 1) % teamCount;
            teamNameB = Resources.getString(60 + teamB);
          }
        }
        break;
      case 3: 
        // Setup for state 3: loads teamA's squad from the file named by string 75 + teamA,
        // allocates both elevens, and sizes rows from frame 2 of the selection sprite plus 2
        // pixels.
        if(stage == -1){
          currentSquad = Resources.loadSquad
		("/" + Resources.getString(75 + teamA)+ ".bin");

          playerXi = new Player[11];
          opponentXi = new Player[11];
          swapIndex = -1;
          rowHeight = selectionSprite.getFrameHeight(2) + 2;
          blinkTimer = 0;
          cursor = 0; 

          stage++;
        }

        if(Input.isPressed(64)){ 
          state = 2;
          stage = -1;
          frame = 0;
        }
        else if(Input.isPressed(32)){ 
          // Key 32 confirms the order: the first 11 become playerXi, the opponent's squad is
          // loaded, and the toss follows.
          swapSquads(); 
          state = 4; 
          stage = -1;
          frame = 0;
        }
        else if(Input.isPressed(16) || Input.isPressed(262144)){
          // The first press marks the cursor row and the second swaps it with the marked row, so a
          // player can move between the eleven and the reserves; marking and swapping the same row
          // leaves the order unchanged.
          if(swapIndex == -1)
            swapIndex = cursor;
          else{
            Player temp = currentSquad[cursor]; 
            
            currentSquad[cursor] = currentSquad[swapIndex]; 
            currentSquad[swapIndex] = temp; 
            
            swapIndex = -1; 
          }
        }
        else if(Input.isRepeated(4)){
          // Held keys repeat here, and the cursor is clamped to the squad instead of wrapping.
          --cursor; 
          if(cursor < 0)
            cursor = 0; 
        }
        else if(Input.isRepeated(8)){
          ++cursor; 
          if(cursor >= currentSquad.length)
            cursor = currentSquad.length - 1; 
        }

        ++blinkTimer; 
        blinkTimer %= 10; 

        break;
      case 4: 
        if(stage == -1){
          // The coin call is skipped when gameMode is 3, and the screen goes straight to choosing
          // bat or bowl.
          tossPending = gameMode != 3;
          showTossChoice = true;
          tossChoice = 0;
          // The toss screen draws from a sprite sheet stored on MatchView.
          MatchView.menuSprite = new SpriteSheet("/menu.png", "/menu.bin");
          MatchView.menuSprite.load();

          stage++;
        }

        if(Input.isPressed(64)){
	  // Back has no else, so the toggle and select checks below still run in the same call.
	  if(gameMode == 3)
	   	state = 0;
 	  else
          	state = 3; 
          stage = -1;
        }
        if(Input.isPressed(4) || Input.isPressed(8))
          tossChoice = (tossChoice + 1) % 2;
        else if(Input.isPressed(32) || Input.isPressed(16) || Input.isPressed(262144)){
          // The call is won when tossChoice equals Resources.random(2). A win lets the user pick,
          // with tossChoice reset to the first option. A loss stores teamB's name and a random
          // electedBat.
          if(tossPending){ 
            tossPending = false;
            if(tossChoice == Resources.random(2)){ 
              showTossChoice = true; 
              tossChoice = 0; 
            }
            else{ 
              showTossChoice = false; 
              electingTeamName = Resources.getString(60 + teamB); //Toss Winner
              if(Resources.random(2) == 0) 
                electedBat = true;
              else
                electedBat = false;
            }
          }
          else{
		if(gameMode == 3)
	 	{
              // In gameMode 3 the choice maps directly, with option 0 meaning bat.
              if(tossChoice == 0)
                electedBat = true;
              else
                electedBat = false;
	        state = 8; 
            	stage = -1;
           	frame = 0;
         	  
      
		}
		else
		{
          	// After a lost toss showTossChoice is false, so the random electedBat stands.
          	if(showTossChoice){
              		if(tossChoice == 0) // Bat.
		     electedBat = true;
              		else 
		     electedBat = false;
         	}
            	state = 8; 
            	stage = -1;
            	frame = 0;
          	}
          }
        }
        break;
      case 7: 
        // Loading runs one step per update, keyed on frame: the splash image at 0, the menu sheet
        // created at 1 and loaded at 2, the selection sheet at 5 and 6. At 9 the menu takes over
        // and the loading image is dropped. stage stays -1 throughout, so render keeps drawing the
        // loading screen.
        if(stage == -1){ 
          if(frame == 0) 
            splashImage = ImageLoader.load("/splash.png");

          else if(frame == 1) 
            menuSprite = new SpriteSheet("/menu.png", "/menu.bin");
          else if(frame == 2) 
            menuSprite.load();
          else if(frame == 3); 
          else if(frame == 4); 

          else if(frame == 5) 
            selectionSprite = new SpriteSheet("/player_selection.png", "/player_selection.bin");
          else if(frame == 6) 
            selectionSprite.load();

          else if(frame == 7); 
          else if(frame == 9) 
          {
            state = 0;
            loadingImage = null;
         	 }
        }
        break;
      case 8: 
        if(stage == -1){
          // Match setup copies teamIndexA to MatchView and builds the match, with the chosen
          // elevens outside gameMode 3. It then releases the splash image and both sheets, which
          // are rebuilt when the match ends.
          MatchView.teamIndex = teamIndexA;
		if(gameMode == 3)
		{
            		matchView = new MatchView(electedBat); // Practice Mode
		}
		else
		{
            		matchView = new MatchView(playerXi, opponentXi, teamA, teamB, electedBat, false);						
		}	

          splashImage = null;
          menuSprite.release();
          menuSprite = null;
          selectionSprite.release();
          selectionSprite = null;
          stage++;
        }

        // When the match ends the menu assets are reloaded, the state returns to choose sides, and
        // this call returns false.
        if(!matchView.update()){
          matchView = null; 

          splashImage = ImageLoader.load("/splash.png");

          menuSprite = new SpriteSheet("/menu.png", "/menu.bin");
          menuSprite.load();
          selectionSprite = new SpriteSheet("/player_selection.png", "/player_selection.bin");
          selectionSprite.load();
          
          stage = -1;
          state = 2;
          
          return false;
        }
        return true;
      case 9: 
        // Setup for picking a single team, starting at index 0.
        if(stage == -1){
          teamCount = TeamNames.labels.length; 

            teamA = 0;
          teamNameA = Resources.getString(60 + teamA);

          cursor = 0; 

          flagsSprite = new SpriteSheet("/flags.png", "/flags.bin");
          flagsSprite.load();
          
          stage++;
        }

        if(Input.isPressed(64)){ 
          releaseFlags(); 
          state = 0; 
          stage = -1;
          frame = 0;
        }
        else if(Input.isPressed(32) || Input.isPressed(16)){ 
          releaseFlags(); 
          state = 1; 
          stage = -1;
          frame = 0;
        }
        else if(Input.isPressed(1)){
          teamA = (teamA + teamCount - 1) % teamCount;
            teamNameA = Resources.getString(60 + teamA);
        }
        else if(Input.isPressed(2)){
          teamA = (teamA + 1) % teamCount;
            teamNameA = Resources.getString(60 + teamA);
        }
        break;
      case 10: 
        return updateConfirm();
    }

    // frame wraps from 9 to 0, so the loading steps see the values 0..9 in turn and the menu
    // starts with frame 0.
    frame++;
    frame %= 10;

    return true;
  }

  /**
   * Draws the current state. Most states draw nothing while stage is -1, but states 0 and 1 run
   * their setup from here, so a render before the first update can change state.
   */
  public final void render(Graphics g){
    switch(state){
      case 0: 
        if(stage == -1)
          initMenu();

        drawBackground(g);

        menuSprite.drawFrame(g, 0, 0, 0);
        Input.titleFont.setHighlight(0);
        Input.titleFont.drawString(g, "Modes", 10, 25, 6);  //game menu
        
  Input.drawMenu(g, menuItems, menuIndex, menuSprite); //game menu
        // Three lock images are drawn at fixed positions over the menu.
        g.drawImage(lockImage, 54, 131, 3);
	g.drawImage(lockImage, 54, 164, 3);
        g.drawImage(lockImage, 54, 197, 3);
        // While the prompt is up, Input.logo is shown and the soft keys read Yes and No.
        if(confirming)
        {
      	 g.drawImage(Input.logo, 120, 250 , Graphics.HCENTER | Graphics.TOP);
        	Input.drawSoftKeys(g, "Yes", "No");
        	}
        else
        	Input.drawSoftKeys(g, Input.leftSoftKey, Input.rightSoftKey); //game menu softkeys

        break;
      case 1: 
        if(stage == -1)
          resetTeamSelect();
        else{
            
          Resources.resetClip(g);
	  	 

          drawBackground(g);

          menuSprite.drawFrame(g, 0, 0, 0);
          Resources.drawPatch(g, menuSprite.getFrameRect(3), patchImage);
	  menuSprite.drawFrame(g, 3, 0, 0);
	 
          Input.titleFont.setHighlight(0);
          Input.textFont.setHighlight(0);
 

          Input.titleFont.drawString(g, null, 10, 25, 6);
          Input.titleFont.setHighlight(1);
          Input.titleFont.drawString(g, null, 120, 115, 3);
          if(cursor == 0){
            menuSprite.drawFrame(g, 4, 120, 150);
 		menuSprite.drawFrame(g, 16, 60, 150);
		menuSprite.drawFrame(g, 15, 180, 150);
		
		}
          Input.textFont.drawString(g, null, 120, 150, 3);
          Input.titleFont.drawString(g, null, 120, 190, 3);
          if(cursor == 1){
            menuSprite.drawFrame(g, 4, 120, 225);
 		menuSprite.drawFrame(g, 16, 60, 225);
		menuSprite.drawFrame(g, 15, 180, 225);
		}
          Input.textFont.drawString(g, 
		TeamNames.labels[teamIndexB], 
          120, 225, 3);

          Input.drawSoftKeys(g, Input.leftSoftKey, Input.rightSoftKey);
        }
        break;
      case 2: 
 	
        if(stage == -1)
          break;
        
        Resources.resetClip(g);
        drawBackground(g);

        menuSprite.drawFrame(g, 0, 0, 0);
        Input.titleFont.setHighlight(0);
        Input.titleFont.drawString(g, "Choose Sides", 10, 25, 6);  //game menu
        Resources.drawPatch(g, menuSprite.getFrameRect(5), patchImage);
        menuSprite.drawFrame(g, 5, 0, 0);

        // Only the cursor-0 slot gets the arrow frames and highlight; the second team is drawn
        // only once the cursor reaches 1.
        if(cursor == 0){ 
		menuSprite.drawFrame(g, 16, 60, 128);
     		menuSprite.drawFrame(g, 15, 180, 128);
          Input.titleFont.setHighlight(1);
        }
	else
	 {
          Input.titleFont.setHighlight(0);
	  }
        Input.titleFont.drawString(g, teamNameA, 120, 95, 3);
        flagsSprite.drawFrame(g, teamA, 120, 128);

        if(cursor == 1){ 
        Resources.drawPatch(g, menuSprite.getFrameRect(6), patchImage);
        menuSprite.drawFrame(g, 6, 0, 0);
	 menuSprite.drawFrame(g, 16, 60, 245);
	 menuSprite.drawFrame(g, 15, 180, 245);
          Input.titleFont.setHighlight(1);
          Input.titleFont.drawString(g, teamNameB, 120, 212, 3);
          flagsSprite.drawFrame(g, teamB, 120, 245);
        }

        Input.drawSoftKeys(g, Input.leftSoftKey, Input.rightSoftKey);
        break;

      case 3: 
        drawSquad(g);
        break;
      case 4: 
        if(stage == -1)
          break;

        Resources.resetClip(g);
        drawBackground(g);

        MatchView.menuSprite.drawFrame(g, 0, 0, 0);
        // Three layouts: the coin call while it is pending, the bat or bowl choice in gameMode 3
        // or after a won toss, and otherwise the lost-toss message.
        if(tossPending){
          Resources.drawPatch(g, MatchView.menuSprite.getFrameRect(7), patchImage);
          MatchView.menuSprite.drawFrame(g, 7, 0, 0);

          Input.titleFont.setHighlight(0);
          Input.titleFont.drawString(g, "Toss", 10, 25, 6);
          Input.titleFont.setHighlight(0);

          if(tossChoice == 0)
		MatchView.menuSprite.drawFrame(g, 14, 120, 145);	
		
	  else
	  {
		MatchView.menuSprite.drawFrame(g, 13, 120, 145);
	  }
          Input.titleFont.drawString(g, "Heads", 120, 145, 3);

          if(tossChoice == 1)
		MatchView.menuSprite.drawFrame(g, 14, 120, 195);
	  else
	 {
		MatchView.menuSprite.drawFrame(g, 13, 120, 195);	
	  }
          Input.titleFont.drawString(g, "Tails", 120, 195, 3);
        }
        else{
	 if(gameMode == 3)
	 {
	
	 
	   	Resources.drawPatch(g, MatchView.menuSprite.getFrameRect(7), patchImage);
          	MatchView.menuSprite.drawFrame(g, 7, 0, 0);

          	Input.titleFont.setHighlight(0);
          	Input.titleFont.drawString(g, "Practice", 10, 25, 6);
          	Input.titleFont.setHighlight(1);
          	Input.titleFont.drawString(g, "Please Choose", 120, 140, 3);
          	Input.titleFont.setHighlight(0);

          if(tossChoice == 0)
		MatchView.menuSprite.drawFrame(g, 14, 120, 165);
	  	else
		{
		MatchView.menuSprite.drawFrame(g, 13, 120, 165);
		}
          Input.titleFont.drawString(g, "BAT", 120, 165, 3);

          if(tossChoice == 1)
		MatchView.menuSprite.drawFrame(g, 14, 120, 195);
	  	else
	 	{
		MatchView.menuSprite.drawFrame(g, 13, 120, 195);	
	  	}
	
          Input.titleFont.drawString(g, "BOWL", 120, 195, 3);   
	  	  
	  }
	  else
 	 {
          if(showTossChoice){
            Resources.drawPatch(g, MatchView.menuSprite.getFrameRect(7), patchImage);
            MatchView.menuSprite.drawFrame(g, 7, 0, 0);

            Input.titleFont.setHighlight(0);
            Input.titleFont.drawString(g, "Toss", 10, 25, 6);
            Input.titleFont.drawString(g, "Please Choose", 120, 140, 3);
            Input.titleFont.setHighlight(0);

            if(tossChoice == 0){ 
		MatchView.menuSprite.drawFrame(g, 14, 120, 165);

              Input.titleFont.setHighlight(1);
            }
            else{ 
		MatchView.menuSprite.drawFrame(g, 13, 120, 165);

	      Input.titleFont.setHighlight(0);
            }
            Input.titleFont.drawString(g, "BAT", 120, 165, 3);

            if(tossChoice == 1){ 
	   	MatchView.menuSprite.drawFrame(g, 14, 120, 195);

              Input.titleFont.setHighlight(1);
            }
            else{ 
		MatchView.menuSprite.drawFrame(g, 13, 120, 195);	
	      Input.titleFont.setHighlight(0);
            }
            Input.titleFont.drawString(g, "BOWL", 120, 195, 3);
            
            
          }
          else{ // Just Show the Toss Loss msg.
            Resources.drawBox(g, MatchView.menuSprite.getFrameRect(7));
            MatchView.menuSprite.drawFrame(g, 7, 0, 0);

            Input.titleFont.setHighlight(0);
            Input.titleFont.drawString(g, "Toss", 10, 25, 6);
            Input.titleFont.setHighlight(1);
            Input.titleFont.drawString(g, "You Lost", 120, 120, 3);

            // electedBat is from the user's side, so false means the opponent bats first.
            if(electedBat == false)
              Input.titleFont.drawWrapped(g, electingTeamName + " Has Elected To Bat First", 120, 153, 3, 120);
            else
              Input.titleFont.drawWrapped(g, electingTeamName + " Has Elected To Bowl First", 120, 153, 3, 120);
          }}
        }

        Input.drawSoftKeys(g, Input.leftSoftKey, Input.rightSoftKey);

        break;
      case 7: 
        if(stage == -1){ 
          // Only while loading: the screen is cleared to black and frame is passed to the loading
          // drawing along with both images.
          g.setColor(0);
          g.fillRect(0, 0, 240, 320);
          g.setColor(255, 255, 255);
          Resources.drawLoading(g, frame, loadingImage, patchImage);
          g.drawImage(Input.logo, 120, 45, Graphics.HCENTER | Graphics.TOP);
          g.setColor(0, 0, 0);	
        }
        break;
      case 8: 
        // matchView is null until the first update in state 8 has made it.
        if(stage != -1)
          matchView.render(g);
        
        break;
      case 9: 
        if(stage == -1)
          break;

          Resources.resetClip(g);
        drawBackground(g);
	  
        menuSprite.drawFrame(g, 0, 0, 0);
        Input.titleFont.setHighlight(0);
Input.titleFont.drawString(g, "Pick A Team", 10, 25, 6);
        Resources.drawPatch(g, menuSprite.getFrameRect(9), patchImage);
        menuSprite.drawFrame(g, 9, 0, 0);
        menuSprite.drawFrame(g, 16, 60, 170);
	menuSprite.drawFrame(g, 15, 180, 170);
        Input.titleFont.setHighlight(0);
        Input.titleFont.drawString(g, teamNameA, 120, 139, 3);
        flagsSprite.drawFrame(g, teamA, 120, 170);

        Input.drawSoftKeys(g, Input.leftSoftKey, Input.rightSoftKey);
        break;
      case 10: 
        if(stage == -1)
          break;

        drawBackground(g);

        menuSprite.drawFrame(g, 0, 0, 0);
        Input.titleFont.setHighlight(0);
        Input.titleFont.drawString(g, "Resume", 10, 25, 6);  //restart menu

        if(!confirmPrompt){
          Input.drawMenu(g, menuItems, menuIndex, menuSprite);
        }
        else{
          // dim is used as x, y, width, height: the question is centred in the rect and wrapped 10
          // pixels narrower, so {20, 100, 200, 80} gives centre 120, 140 and width 190.
          int[] dim = menuSprite.getFrameRect(3);
          Resources.drawPatch(g, dim, patchImage);
          menuSprite.drawFrame(g, 3, 0, 0);

          Input.titleFont.setHighlight(0);
          Input.titleFont.drawWrapped(g, "Your Progress Will Be Lost, Are You Sure ?", dim[0] + (dim[2] >> 1), dim[1] + (dim[3] >> 1), 3, dim[2] - 10);
        }

        Input.drawSoftKeys(g, Input.leftSoftKey, Input.rightSoftKey);
        break;
    }
  }

  /**
   * Draws the splash image, then the white patch across the full 240 by 320 screen. splashImage is
   * set during the loading steps and nulled in state 8, so this relies on running outside the
   * match.
   */
  private void drawBackground(Graphics g){
    g.drawImage(splashImage, 0, 0, 0);
    Resources.drawPatch(g, new int[]{0, 0, 240, 320}, whitePatchImage);
  }

  /**
   * matchView exists only in state 8 once its first update has made it, so steps are ignored
   * elsewhere and before that.
   */
  public final void stepMatch(){
    if(state == 8 && stage != -1) 
      matchView.step();
  }
}
