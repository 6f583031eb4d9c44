/*
 * Checks MatchView's scoring directly through score and outcome, and once plays a whole match
 * through the front end. The string table is loaded before each test because MatchView takes the
 * side names from it. xi builds 11 equal players with no bonuses, and match sets team 0, batting
 * first, against team 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MatchViewTest {
  @Before
  public void loadStrings() throws Exception {
    Resources.loadStrings("/STR_ID.bin");
  }

  private static Player[] xi(int skill) {
    Player[] xi = new Player[11];
    for (int i = 0; i < xi.length; ++i) {
      xi[i] = new Player();
      xi[i].name = "P" + i;
      xi[i].batting = xi[i].bowling = skill;
    }
    return xi;
  }

  private static MatchView match() {
    return new MatchView(xi(50), xi(50), 0, 1, true, false);
  }

  private static void score(MatchView m, int balls, int r) {
    for (int i = 0; i < balls; ++i) m.score(r);
  }

  @Test
  public void wholeMatchPlaysThroughAndSelectReturnsToChooseSides() {
    Input game = Phone.game();
    Phone.presses(game, Phone.FIRE, Phone.FIRE, Phone.FIRE);
    Phone.frames(game, 1);
    Player reserve = ((Player[]) Phone.field(StripRenderer.class, "currentSquad"))[11];
    Phone.coinLandsTails();
    // From row 0, 5 marks the opener and eleven Downs reach row 11. The second 5 swaps the two, so
    // the reserve opens.
    Phone.presses(game, '5', Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN,
        Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, '5', Phone.LEFT_SOFT, Phone.DOWN,
        Phone.FIRE, Phone.FIRE);
    Phone.frames(game, 1);
    MatchView m = (MatchView) Phone.field(game.game, "matchView");
    assertEquals(0, m.batting);
    assertSame(reserve, ((Player[][]) Phone.field(m, "sides"))[0][m.striker]);

    // Forty-eight balls is twice the 24 of two full innings. Each ball is bowled with Fire and
    // played with 5 shortly before its flight of FLIGHT steps ends, then left to land.
    for (int ball = 0; ball < 48 && m.result == null; ++ball) {
      Phone.press(game, Phone.FIRE);
      Phone.frames(game, MatchView.FLIGHT - 4);
      Phone.press(game, '5');
      Phone.frames(game, 4);
    }
    assertTrue(m.result, m.result.matches(".+ Won By \\d+ (Run|Wicket)s?|Match Tied"));
    assertTrue(Phone.press(game, Phone.FIRE));
    assertEquals(2, Phone.state(game));
  }

  @Test
  public void inningsEndOnTheirOversThenTheMatchOnPassingTheTarget() {
    MatchView m = match();
    // One four and 11 dots leave the innings one ball short of OVERS * 6 = 12. The 12th ball ends
    // it, and side 1 starts with its openers.
    m.score(4);
    score(m, MatchView.OVERS * 6 - 2, 0);
    assertEquals(0, m.batting);
    m.score(0);
    assertEquals(1, m.batting);
    assertEquals(0, m.striker);
    m.score(4);
    assertNull(m.result);
    m.score(1);
    assertEquals("Australia Won By 10 Wickets", m.result);
  }

  @Test
  public void inningsEndOnTenWicketsWithBattersInTheirOrder() {
    MatchView m = match();
    m.score(-1);
    // The first wicket makes 2 the striker, the next batter after openers 0 and 1. The tenth
    // wicket, not the ninth, ends the innings.
    assertEquals(2, m.striker);
    score(m, 8, -1);
    assertEquals(0, m.batting);
    m.score(-1);
    assertEquals(1, m.batting);
    assertEquals(10, m.wickets[0]);
  }

  @Test
  public void strikeChangesOnOddRunsAndAtEachOver() {
    MatchView m = match();
    m.score(1);
    assertEquals(1, m.striker);
    m.score(2);
    // Trace: 1 swaps strike to 1, 2 keeps it, 3 swaps back to 0. The single off the sixth ball
    // swaps, then the end of the over swaps again, which leaves 0.
    m.score(3);
    assertEquals(0, m.striker);
    score(m, 2, 0);
    m.score(1);
    assertEquals(0, m.striker);
    m.score(0);
    assertEquals(0, m.striker);
  }

  @Test
  public void resultLinesForRunsTiesAndPractice() {
    MatchView m = match();
    score(m, MatchView.OVERS * 6, 1);
    // Side 1 makes 0 off 12 balls, out on the last, so the first side wins by 12 - 0 runs.
    score(m, MatchView.OVERS * 6 - 1, 0);
    m.score(-1);
    assertEquals("India Won By 12 Runs", m.result);
    m = match();
    score(m, MatchView.OVERS * 6, 1);
    score(m, MatchView.OVERS * 6, 1);
    assertEquals("Match Tied", m.result);
    m = new MatchView(xi(50), xi(50), 3, 3, false, true);
    score(m, 3, 4);
    score(m, 10, -1);
    assertEquals("Pakistan Scored 12/10", m.result);
  }

  @Test
  public void outcomeFollowsSkillAndTiming() {
    MatchView m = new MatchView(xi(120), xi(-120), 0, 1, true, false);
    assertEquals(0, m.outcome());
    int sixes = 0;
    for (int i = 0; i < 50; ++i) {
      m.shot = MatchView.FLIGHT - 1;
      // Skills of 120 against -120 add 120 to each roll. A shot at the last step costs nothing, so
      // the value is at least 120: always a six. A shot at step 0 costs 19 * 4 = 76, so the value
      // runs from 44 to 143. That is never below 8, so never out, and a six comes only 56 times in
      // 100.
      assertEquals(6, m.outcome());
      m.shot = 0;
      int early = m.outcome();
      assertTrue(early >= 0);
      if (early == 6) ++sixes;
    }
    assertTrue(sixes < 50);
    m = new MatchView(xi(-120), xi(120), 0, 1, true, false);
    m.shot = MatchView.FLIGHT - 1;
    // With the skills reversed, the value is -120 to -21, always under 8, so the ball is out every
    // time.
    for (int i = 0; i < 50; ++i) assertEquals(-1, m.outcome());
  }
}
