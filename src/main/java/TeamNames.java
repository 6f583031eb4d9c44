/**
 * The team names, as the string table holds them (60 + team). The table must be loaded first, as
 * the menu does.
 */
public final class TeamNames{
  public static final String[] labels = new String[14];

  static{
    for(int i = 0; i < labels.length; ++i)
      labels[i] = Resources.getString(60 + i);
  }
}
