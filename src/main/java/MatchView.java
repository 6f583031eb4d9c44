import javax.microedition.lcdui.Graphics;

/**
 * The match: an innings of OVERS overs or ten wickets a side, the second chasing the first's total
 * (a practice has one innings). 5 or fire bowls each ball; while the player's side (side 0) bats, a
 * second press while the ball is in flight plays the shot, and the other side plays its own at a
 * random moment.
 */
public final class MatchView{
  public static int teamIndex;
  public static SpriteSheet menuSprite;

  static final int OVERS = 2;
  /** Steps a ball takes from the bowler's hand to the bat. */
  static final int FLIGHT = 20;
  /** A ball's value below LIMITS[i] gives OUTCOMES[i] (-1 is out); above them all it is a six. */
  private static final int[] LIMITS = { 8, 30, 50, 62, 68, 88 };
  private static final int[] OUTCOMES = { -1, 0, 1, 2, 3, 4 };

  private final Player[][] sides;
  private final String[] names;
  private final boolean practice;
  int batting;
  int innings;
  final int[] runs = new int[2];
  final int[] wickets = new int[2];
  final int[] balls = new int[2];
  /** Places in the batting order of the batter on strike and of the other one. */
  int striker;
  int nonStriker = 1;
  /** The step of the ball in flight, -1 when none is; the step its shot was played at, -1 if none. */
  int ball = -1;
  int shot = -1;
  private String lastBall = "";
  /** Set when the match is over. */
  String result;

  public MatchView(Player[] xi, Player[] opponentXi, int teamA, int teamB, boolean electedBat, boolean practice){
    sides = new Player[][]{ xi, opponentXi };
    names = new String[]{ Resources.getString(60 + teamA), Resources.getString(60 + teamB) };
    this.practice = practice;
    batting = electedBat ? 0 : 1;
  }

  /** A practice: team teamIndex's first 11 on both sides. */
  public MatchView(boolean electedBat){
    this(firstEleven(), firstEleven(), teamIndex, teamIndex, electedBat, true);
  }

  private static Player[] firstEleven(){
    Player[] squad = Resources.loadSquad("/" + Resources.getString(75 + teamIndex) + ".bin");
    Player[] xi = new Player[11];
    System.arraycopy(squad, 0, xi, 0, 11);
    return xi;
  }

  /** False when the player leaves: Back at any time, or select once the match is over. */
  public boolean update(){
    if(Input.isPressed(64))
      return false;
    if(result != null)
      return !(Input.isPressed(16) || Input.isPressed(32) || Input.isPressed(262144));
    if(Input.isPressed(16) || Input.isPressed(262144)){
      if(ball < 0){
        ball = 0;
        shot = batting == 0 ? -1 : FLIGHT - 1 - Resources.random(6);
      }
      else if(batting == 0 && shot < 0)
        shot = ball;
    }
    return true;
  }

  /** Moves the ball in flight; when it reaches the bat, it is scored. */
  public void step(){
    if(ball >= 0 && ++ball == FLIGHT){
      ball = -1;
      score(outcome());
    }
  }

  /** The last five of the fielding XI bowl an over each in turn. */
  private Player bowler(){
    return sides[1 - batting][10 - (balls[batting] / 6) % 5];
  }

  /** Runs off the ball, or -1 for out; a ball not played is left for none. */
  int outcome(){
    if(shot < 0)
      return 0;
    Player bat = sides[batting][striker];
    Player bowl = bowler();
    int value = Resources.random(100) + (bat.batting + bat.battingBonus - bowl.bowling - bowl.bowlingBonus) / 2
        - (FLIGHT - 1 - shot) * 4;
    for(int i = 0; i < LIMITS.length; ++i)
      if(value < LIMITS[i])
        return OUTCOMES[i];
    return 6;
  }

  /** Scores the ball just bowled, r runs or -1 for out, and ends the innings or the match. */
  void score(int r){
    balls[batting]++;
    if(r < 0){
      lastBall = sides[batting][striker].name + " OUT";
      wickets[batting]++;
      striker = wickets[batting] + 1;
    }
    else{
      runs[batting] += r;
      lastBall = count(r, "Run");
      if(r % 2 == 1)
        swapStrike();
    }
    if(balls[batting] % 6 == 0)
      swapStrike();

    int other = 1 - batting;
    if(wickets[batting] == 10 || balls[batting] == OVERS * 6 || (innings == 1 && runs[batting] > runs[other])){
      if(innings == 1 || practice)
        result = resultLine();
      else{
        innings = 1;
        batting = other;
        striker = 0;
        nonStriker = 1;
      }
    }
  }

  private void swapStrike(){
    int s = striker;
    striker = nonStriker;
    nonStriker = s;
  }

  private String resultLine(){
    if(practice)
      return names[batting] + " Scored " + runs[batting] + "/" + wickets[batting];
    int first = 1 - batting;
    if(runs[batting] > runs[first])
      return names[batting] + " Won By " + count(10 - wickets[batting], "Wicket");
    if(runs[first] > runs[batting])
      return names[first] + " Won By " + count(runs[first] - runs[batting], "Run");
    return "Match Tied";
  }

  private static String count(int n, String unit){
    return n + " " + unit + (n == 1 ? "" : "s");
  }

  public void render(Graphics g){
    Resources.resetClip(g);
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, 240, 320);
    menuSprite.drawFrame(g, 0, 0, 0);
    Input.titleFont.setHighlight(0);
    Input.titleFont.drawString(g, practice ? "Practice" : "Match", 10, 25, 6);

    menuSprite.drawFrame(g, 5, 0, 0);
    for(int i = 0; i < 2; ++i){
      Input.textFont.setHighlight(i == batting ? 1 : 0);
      Input.textFont.drawString(g, names[i], 28, 88 + 22 * i, 6);
      Input.textFont.drawString(g, runs[i] + "/" + wickets[i] + "  (" + balls[i] / 6 + "." + balls[i] % 6 + " ov)",
          212, 88 + 22 * i, 10);
    }
    Input.textFont.setHighlight(0);
    if(innings == 1)
      Input.textFont.drawString(g, "Target " + (runs[1 - batting] + 1), 120, 142, 3);
    Input.textFont.drawString(g, "Last Ball: " + lastBall, 120, 174, 3);

    if(result == null){
      menuSprite.drawFrame(g, 6, 0, 0);
      Input.textFont.drawString(g, "Bowler: " + bowler().name, 120, 198, 3);
      Input.textFont.drawString(g, "Striker: " + sides[batting][striker].name, 120, 266, 3);
      g.setColor(0xC8B078);
      g.fillRect(108, 208, 24, 48);
      if(ball >= 0){
        g.setColor(0xC00000);
        g.fillArc(116, 206 + 44 * ball / FLIGHT, 8, 8, 0, 360);
      }
      Input.textFont.drawString(g, ball < 0 ? "Press 5 To Bowl" : batting == 0 && shot < 0 ? "Press 5 To Play" : "",
          120, 298, 3);
    }
    else{
      Resources.drawBox(g, new int[]{ 20, 190, 200, 90 });
      Input.titleFont.setHighlight(1);
      Input.titleFont.drawWrapped(g, result, 120, 235, 3, 180);
      Input.titleFont.setHighlight(0);
    }
    Input.drawSoftKeys(g, Input.leftSoftKey, Input.rightSoftKey);
  }
}
