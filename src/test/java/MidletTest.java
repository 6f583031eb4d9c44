/*
 * Starts the real MIDlet in the emulator and checks that it loads onto the menu with its sprites
 * and four menu items. It then checks that Back ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MidletTest {
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls every 50 ms for at most about five seconds, because the frame loop runs on its own
    // thread.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); ++i) Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  @Test
  public void startsThroughLoadingOnTheMenuAndBackEndsTheMidlet() throws Exception {
    Phone.start();
    Phone.emulator.initMIDlet(true);
    waitFor(() -> Display.getDisplay(MBL_DEFAULT.midlet).getCurrent() instanceof Input);
    Input input = (Input) Display.getDisplay(MBL_DEFAULT.midlet).getCurrent();
    waitFor(() -> input.game != null && Phone.field(input.game, "lockImage") != null);
    assertEquals(0, Phone.state(input));
    assertNotNull(Phone.field(input.game, "menuSprite"));
    assertNotNull(Phone.field(input.game, "selectionSprite"));
    String[] items = (String[]) Phone.field(StripRenderer.class, "menuItems");
    assertEquals(4, items.length);
    for (String item : items) assertNotNull(item);

    // Back on the menu ends the frame loop, which calls notifyDestroyed, and the emulator then
    // drops the MIDlet's context.
    input.keyPressed(Phone.RIGHT_SOFT);
    waitFor(() -> MIDletBridge.getMIDletContext(MBL_DEFAULT.midlet) == null);
    input.keyReleased(Phone.RIGHT_SOFT);
  }
}
