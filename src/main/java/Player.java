/**
 * One player of a squad, as a squad file holds it.
 */
public final class Player{
  public String name;
  public int batting;
  public int battingBonus;
  public int bowling;
  public int bowlingBonus;
}
