import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's full-screen canvas: the key state, read once a frame, the frame loop that drives
 * StripRenderer, and the fonts, soft keys and menus that every screen draws.
 */
public final class Input extends Canvas implements Runnable{
  public static int appState;
  public static GameFont titleFont;
  public static GameFont textFont;
  public static String leftSoftKey = "Select";
  public static String rightSoftKey = "Back";
  public static Image logo;

  private static int pendingKeys;
  private static int heldKeys;
  private static int pressedKeys;
  private static int heldFrames;

  StripRenderer game;

  public Input(){
    setFullScreenMode(true);
    titleFont = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0x000000, 0xC00000);
    textFont = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0x000000, 0xC00000);
    logo = ImageLoader.load("/ovibannersmall.png");
  }

  public void run(){
    game = new StripRenderer();
    while(frame()){
      repaint();
      serviceRepaints();
      try{
        Thread.sleep(40);
      } catch(InterruptedException e){
      }
    }
    MBL_DEFAULT.midlet.notifyDestroyed();
  }

  /** One frame: reads the keys, updates and steps the game; false once the MIDlet is to end. */
  synchronized boolean frame(){
    synchronized(Input.class){
      pressedKeys = pendingKeys;
      pendingKeys = 0;
      heldFrames = heldKeys == 0 ? 0 : heldFrames + 1;
    }
    if(!game.update() && appState == 2)
      return false;
    game.stepMatch();
    return true;
  }

  protected synchronized void paint(Graphics g){
    if(game != null)
      game.render(g);
  }

  private static int keyBit(int keyCode){
    switch(keyCode){
      case -3: return 1;
      case -4: return 2;
      case -1: return 4;
      case -2: return 8;
      case -5: return 16;
      case -6: return 32;
      case -7: return 64;
      case KEY_NUM5: return 262144;
    }
    return 0;
  }

  protected void keyPressed(int keyCode){
    synchronized(Input.class){
      pendingKeys |= keyBit(keyCode);
      heldKeys |= keyBit(keyCode);
      heldFrames = 0;
    }
  }

  protected void keyReleased(int keyCode){
    synchronized(Input.class){
      heldKeys &= ~keyBit(keyCode);
    }
  }

  /** Pressed since the last frame. */
  public static boolean isPressed(int bits){
    return (pressedKeys & bits) != 0;
  }

  /** Pressed since the last frame, or held down for 8 frames and then every other frame. */
  public static boolean isRepeated(int bits){
    return isPressed(bits) || ((heldKeys & bits) != 0 && heldFrames >= 8 && (heldFrames & 1) == 0);
  }

  public static void drawSoftKeys(Graphics g, String left, String right){
    textFont.setHighlight(0);
    textFont.drawString(g, left, 4, 318, Graphics.LEFT | Graphics.BOTTOM);
    textFont.drawString(g, right, 236, 318, Graphics.RIGHT | Graphics.BOTTOM);
  }

  /** One row an item, 33 pixels apart from y 98, the selected one on the highlight bar. */
  public static void drawMenu(Graphics g, String[] items, int index, SpriteSheet sprite){
    for(int i = 0; i < items.length; ++i){
      sprite.drawFrame(g, i == index ? 4 : 1, 120, 98 + 33 * i);
      titleFont.setHighlight(i == index ? 1 : 0);
      titleFont.drawString(g, items[i], 120, 98 + 33 * i, Graphics.HCENTER | Graphics.VCENTER);
    }
    titleFont.setHighlight(0);
  }
}
