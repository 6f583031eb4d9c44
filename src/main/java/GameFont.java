import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in a MIDP Font, in a normal or a highlighted colour. MIDP text takes no VCENTER anchor, so
 * this class places it itself.
 */
public final class GameFont{
  private final Font font;
  private final int[] colours;
  private int colour;

  public GameFont(Font font, int normal, int highlight){
    this.font = font;
    colours = new int[]{ normal, highlight };
    colour = normal;
  }

  /** 0 for the normal colour, 1 for the highlighted one. */
  public void setHighlight(int highlight){
    colour = colours[highlight];
  }

  public void drawString(Graphics g, String s, int x, int y, int anchor){
    if((anchor & Graphics.VCENTER) != 0){
      y -= font.getHeight() >> 1;
      anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
    }
    g.setFont(font);
    g.setColor(colour);
    g.drawString(s, x, y, anchor);
  }

  /** Breaks s at spaces into lines no wider than width; VCENTER centres the whole block. */
  public void drawWrapped(Graphics g, String s, int x, int y, int anchor, int width){
    Vector lines = new Vector();
    String line = null;
    int start = 0;
    while(start < s.length()){
      int end = s.indexOf(' ', start);
      if(end < 0)
        end = s.length();
      String word = s.substring(start, end);
      if(line == null)
        line = word;
      else if(font.stringWidth(line + " " + word) > width){
        lines.addElement(line);
        line = word;
      }
      else
        line = line + " " + word;
      start = end + 1;
    }
    if(line != null)
      lines.addElement(line);

    // drawString centres each line on its y; VCENTER puts the first line's centre that far up.
    int height = font.getHeight();
    if((anchor & Graphics.VCENTER) != 0)
      y -= ((lines.size() - 1) * height) >> 1;
    for(int i = 0; i < lines.size(); ++i)
      drawString(g, (String) lines.elementAt(i), x, y + i * height, anchor);
  }
}
