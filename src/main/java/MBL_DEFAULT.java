import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: it shows the game's canvas and starts its frame loop.
 */
public final class MBL_DEFAULT extends MIDlet{
  public static MBL_DEFAULT midlet;
  private Input canvas;

  public MBL_DEFAULT(){
    midlet = this;
  }

  protected void startApp(){
    if(canvas == null){
      canvas = new Input();
      new Thread(canvas).start();
    }
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp(){
  }

  protected void destroyApp(boolean unconditional){
  }
}
