/**
 * Constants of the progress record: its number of slots, how many of the first slots a restart
 * locks ("-1"), and the first slot that a restart of mode 1 resets.
 */
public final class TeamConfig{
  public static final int totalSlots = 14;
  public static final int lockedSlots = 4;
  public static final int firstSlot = 1;
}
