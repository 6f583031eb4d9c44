import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image with a table of frames. The table file holds a short count, then six shorts a frame:
 * the frame's rectangle in the image (x, y, width, height) and its offset from the point it is
 * drawn at.
 */
public final class SpriteSheet{
  private final String imagePath;
  private final String tablePath;
  private Image image;
  private short[] frames;

  public SpriteSheet(String imagePath, String tablePath){
    this.imagePath = imagePath;
    this.tablePath = tablePath;
  }

  public void load(){
    image = ImageLoader.load(imagePath);
    try{
      DataInputStream in = Resources.open(tablePath);
      frames = new short[in.readShort() * 6];
      for(int i = 0; i < frames.length; ++i)
        frames[i] = in.readShort();
      in.close();
    } catch(IOException e){
      throw new RuntimeException("Cannot load " + tablePath + ": " + e.getMessage());
    }
  }

  public void release(){
    image = null;
    frames = null;
  }

  public void drawFrame(Graphics g, int frame, int x, int y){
    int f = frame * 6;
    g.drawRegion(image, frames[f], frames[f + 1], frames[f + 2], frames[f + 3], Sprite.TRANS_NONE,
        x + frames[f + 4], y + frames[f + 5], Graphics.TOP | Graphics.LEFT);
  }

  /** Where the frame lands when drawn at (0, 0): {x, y, w, h}. */
  public int[] getFrameRect(int frame){
    int f = frame * 6;
    return new int[]{ frames[f + 4], frames[f + 5], frames[f + 2], frames[f + 3] };
  }

  public int getFrameHeight(int frame){
    return frames[frame * 6 + 3];
  }
}
