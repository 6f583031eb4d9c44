import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The string table, squad files, random numbers and drawing helpers for the 240x320 screen.
 */
public final class Resources{
  private static String[] strings;
  private static final Random random = new Random();

  static DataInputStream open(String path) throws IOException{
    InputStream in = Resources.class.getResourceAsStream(path);
    if(in == null)
      throw new IOException("no resource " + path);
    return new DataInputStream(in);
  }

  /** The table holds a short count, then each string as UTF; its index is the string's id. */
  public static void loadStrings(String path) throws IOException{
    DataInputStream in = open(path);
    String[] table = new String[in.readShort()];
    for(int i = 0; i < table.length; ++i)
      table[i] = in.readUTF();
    in.close();
    strings = table;
  }

  /** The same String object each time, until the table is loaded again. */
  public static String getString(int id){
    return strings[id];
  }

  /**
   * A squad file holds a byte count, then a player each: the name as UTF, then batting, batting
   * bonus, bowling and bowling bonus as bytes.
   */
  public static Player[] loadSquad(String path){
    try{
      DataInputStream in = open(path);
      Player[] squad = new Player[in.readByte()];
      for(int i = 0; i < squad.length; ++i){
        Player p = new Player();
        p.name = in.readUTF();
        p.batting = in.readByte();
        p.battingBonus = in.readByte();
        p.bowling = in.readByte();
        p.bowlingBonus = in.readByte();
        squad[i] = p;
      }
      in.close();
      return squad;
    } catch(IOException e){
      throw new RuntimeException("Cannot load " + path + ": " + e.getMessage());
    }
  }

  /** A number 0..n-1. */
  public static int random(int n){
    return random.nextInt(n);
  }

  public static void resetClip(Graphics g){
    g.setClip(0, 0, 240, 320);
  }

  /** Tiles the image over the rectangle {x, y, w, h}. */
  public static void drawPatch(Graphics g, int[] rect, Image image){
    g.setClip(rect[0], rect[1], rect[2], rect[3]);
    for(int y = rect[1]; y < rect[1] + rect[3]; y += image.getHeight())
      for(int x = rect[0]; x < rect[0] + rect[2]; x += image.getWidth())
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    resetClip(g);
  }

  /** A plain white box with a black border over the rectangle {x, y, w, h}. */
  public static void drawBox(Graphics g, int[] rect){
    g.setColor(0xFFFFFF);
    g.fillRect(rect[0], rect[1], rect[2], rect[3]);
    g.setColor(0);
    g.drawRect(rect[0], rect[1], rect[2] - 1, rect[3] - 1);
  }

  /** A bar filled a tenth for each loading step 0..9, framed in the current colour. */
  public static void drawLoading(Graphics g, int frame, Image loadingImage, Image patchImage){
    int[] bar = { 20, 260, 200, 12 };
    g.drawRect(bar[0] - 1, bar[1] - 1, bar[2] + 1, bar[3] + 1);
    drawPatch(g, bar, patchImage);
    bar[2] = bar[2] * (frame + 1) / 10;
    drawPatch(g, bar, loadingImage);
  }
}
