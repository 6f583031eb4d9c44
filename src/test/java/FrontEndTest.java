/*
 * Drives the front end through Phone one key press and one frame at a time. It checks the menu's
 * wrap-round, the prompt for the locked items, choosing sides, picking an XI and the toss, then
 * the string table, the squad files and saved progress. Each test starts from a fresh canvas on
 * the menu (state 0). menu reads a static field of StripRenderer and screen reads an instance
 * field of the current game, both by reflection, so the checks depend on those field names.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class FrontEndTest {
  private static final String STORE = "http://store.ovi.com/content/100188";
  private Input game;

  @Before
  public void startOnTheMenu() {
    game = Phone.game();
    assertEquals(0, Phone.state(game));
  }

  private Object menu(String name) {
    return Phone.field(StripRenderer.class, name);
  }

  private Object screen(String name) {
    return Phone.field(game.game, name);
  }

  @Test
  public void menuHighlightWrapsRoundBothEnds() {
    // From row 0, Up wraps to the last of the four rows, 3, and Down from there wraps back to 0.
    Phone.press(game, Phone.UP);
    assertEquals(3, menu("menuIndex"));
    Phone.press(game, Phone.DOWN);
    assertEquals(0, menu("menuIndex"));
    Phone.press(game, Phone.DOWN);
    assertEquals(1, menu("menuIndex"));
  }

  @Test
  public void lockedModesAskForTheStoreAndStayLocked() {
    // Each round's Down reaches the next item only because Back leaves the highlight where it was.
    // Each item is selected with a different key, so Fire, 5 and the left soft key are all shown
    // to select.
    for (int item = 1; item < 4; ++item) {
      Phone.press(game, Phone.DOWN);
      Phone.requests.clear();
      Phone.press(game, item == 1 ? Phone.FIRE : item == 2 ? '5' : Phone.LEFT_SOFT);
      assertTrue((Boolean) screen("confirming"));
      assertTrue(Phone.requests.isEmpty());
      Phone.press(game, Phone.FIRE);
      assertEquals(STORE, Phone.requests.get(0));
      // True means the frame loop goes on, so Back closes the prompt without ending the MIDlet.
      assertTrue(Phone.press(game, Phone.RIGHT_SOFT));
      assertFalse((Boolean) screen("confirming"));
      assertEquals(0, Phone.state(game));
    }
  }

  @Test
  public void chooseSidesChangesTeamsAndBackReturnsToTheMenu() {
    Phone.presses(game, Phone.FIRE, Phone.RIGHT);
    assertEquals(2, Phone.state(game));
    assertEquals(1, StripRenderer.teamA);
    assertEquals(0, StripRenderer.teamB);
    // assertSame holds because getString returns the table's own String object, at index 60 plus
    // the team.
    assertSame(Resources.getString(61), screen("teamNameA"));
    Phone.presses(game, Phone.FIRE, Phone.LEFT);
    assertEquals(13, StripRenderer.teamB);
    assertSame(Resources.getString(73), screen("teamNameB"));
    Phone.press(game, Phone.RIGHT_SOFT);
    assertEquals(0, Phone.state(game));
  }

  @Test
  public void theTwoSidesNeverMatch() {
    Phone.press(game, Phone.FIRE);
    for (int side = 0; side < 2; ++side) {
      for (int key : new int[] {Phone.LEFT, Phone.RIGHT})
        for (int i = 0; i < 28; ++i) {
          Phone.press(game, key);
          assertNotEquals(StripRenderer.teamA, StripRenderer.teamB);
        }
      Phone.press(game, Phone.FIRE);
    }
    assertEquals(3, Phone.state(game));
  }

  @Test
  public void pickYourXiScrollsAndSwapsAReserveIntoTheXi() {
    Phone.presses(game, Phone.FIRE, Phone.FIRE, Phone.FIRE);
    Phone.frames(game, 1);
    assertEquals(3, Phone.state(game));
    Player[] squad = (Player[]) menu("currentSquad");
    assertEquals(16, squad.length);
    Player reserve = squad[15], opener = squad[0];

    // The key is held with keyPressed and keyReleased around 40 frames, well past Input's 8-frame
    // repeat delay, so the cursor runs to the last row, 15, and stops there.
    game.keyPressed(Phone.DOWN);
    Phone.frames(game, 40);
    game.keyReleased(Phone.DOWN);
    assertEquals(15, screen("cursor"));
    // 5 marks row 15, and Up held back to row 0 followed by Fire swaps the two players inside the
    // squad array itself, as the same-object checks show.
    Phone.press(game, '5');
    game.keyPressed(Phone.UP);
    Phone.frames(game, 40);
    game.keyReleased(Phone.UP);
    Phone.press(game, Phone.FIRE);
    assertSame(reserve, squad[0]);
    assertSame(opener, squad[15]);

    Phone.press(game, Phone.LEFT_SOFT);
    assertEquals(4, Phone.state(game));
    assertSame(reserve, ((Player[]) menu("playerXi"))[0]);
  }

  @Test
  public void tossWinnerChoosesBatOrBowlAndBackReturnsToTheXi() {
    Phone.presses(game, Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.LEFT_SOFT, Phone.DOWN);
    assertEquals(1, menu("tossChoice"));
    Phone.press(game, Phone.RIGHT_SOFT);
    assertEquals(3, Phone.state(game));
    Phone.press(game, Phone.RIGHT_SOFT);
    assertEquals(2, Phone.state(game));
    // Seeding the shared Random fixes the coming toss as tails, so the side that bats first is
    // known.
    Phone.coinLandsTails();
    Phone.presses(game, Phone.FIRE, Phone.FIRE, Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
    assertEquals(4, Phone.state(game));
    Phone.presses(game, Phone.DOWN, Phone.FIRE);
    assertEquals(8, Phone.state(game));
    Phone.frames(game, 1);
    assertEquals(1, ((MatchView) screen("matchView")).batting);
  }

  @Test
  public void stringTableNamesEveryTeamAndItsSquad() throws Exception {
    Resources.loadStrings("/STR_ID.bin");
    assertSame(Resources.getString(44), Resources.getString(44));
    for (int team = 0; team < 14; ++team) {
      assertFalse(Resources.getString(60 + team).isEmpty());
      Player[] squad = Resources.loadSquad("/" + Resources.getString(75 + team) + ".bin");
      assertEquals(16, squad.length);
      for (Player p : squad) assertFalse(p.name.trim().isEmpty());
    }
  }

  @Test
  public void recordStoreStartsAtZeroAndKeepsWhatIsSaved() {
    String[] slots = RecordStore.load("never saved");
    assertEquals(TeamConfig.totalSlots, slots.length);
    for (String slot : slots) assertEquals("0", slot);
    slots[0] = "-1";
    slots[5] = "12";
    // Saving twice means the second save always finds record 1 and overwrites it, whichever branch
    // the first save took.
    RecordStore.save(RecordStore.progressRecord, slots);
    RecordStore.save(RecordStore.progressRecord, slots);
    String[] loaded = RecordStore.load(RecordStore.progressRecord);
    assertEquals(java.util.Arrays.asList(slots), java.util.Arrays.asList(loaded));
  }
}
