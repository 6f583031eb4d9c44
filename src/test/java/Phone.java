/*
 * Sets up one shared emulated device and drives Input without its thread. Each frame calls
 * Input.frame and then paints into an off-screen image, as run does but with no sleep, so a test
 * decides exactly which keys each frame sees. Reflection reads private game fields by name, and
 * reseeding the shared Random fixes the toss.
 */
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's 240x320 device without a window, set up as org.microemu.app.Headless does, with
 * the URLs the game asks the phone to open; and a game driven frame by frame as Input's loop does.
 */
final class Phone {
  /**
   * These are the canvas codes that Input.keyBit maps to bits 1 to 64. Tests pass '5' as a char,
   * 53, which is Canvas.KEY_NUM5.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
  static final List<String> requests = new ArrayList<>();
  static Common emulator;
  private static Image screen;

  /**
   * Because the method is synchronized and checks for null, the device is set up once per run and
   * shared by every test.
   */
  static synchronized void start() {
    if (emulator != null) return;
    emulator = new Common(new EmulatorContext() {
      private final DisplayComponent displayComponent = new NoUiDisplayComponent();
      private final InputMethod inputMethod = new J2SEInputMethod();
      private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
      private final FontManager fontManager = new J2SEFontManager();
      public DisplayComponent getDisplayComponent() { return displayComponent; }
      public InputMethod getDeviceInputMethod() { return inputMethod; }
      public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
      public FontManager getDeviceFontManager() { return fontManager; }
      public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
      // Records each URL in order and returns false, so nothing is opened.
      public boolean platformRequest(String url) { requests.add(url); return false; }
    });
    // Sets up record stores in memory, a resizable 240 by 320 device and the system class loader,
    // with MBL_DEFAULT as the MIDlet.
    emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320",
        "--appclassloader", "system", "MBL_DEFAULT")),
        new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    screen = Image.createImage(240, 320);
  }

  /** A new canvas and game, on the main menu after the ten loading frames. */
  static Input game() {
    start();
    // The constructor sets the static MBL_DEFAULT.midlet, and appState is reset because static
    // state carries over between tests. Setting game directly skips run and its thread.
    new MBL_DEFAULT();
    Input.appState = 0;
    Input input = new Input();
    input.game = new StripRenderer();
    frames(input, 10);
    return input;
  }

  /** One frame of the loop, and its repaint unless the loop ends. */
  static boolean frame(Input input) {
    boolean goesOn = input.frame();
    if (goesOn) input.paint(screen.getGraphics());
    return goesOn;
  }

  static void frames(Input input, int n) {
    for (int i = 0; i < n; ++i) assertTrue(frame(input));
  }

  /**
   * There is one frame between key down and key up, so the key counts as pressed for that frame
   * only and is released before any repeat can start.
   */
  static boolean press(Input input, int keyCode) {
    input.keyPressed(keyCode);
    boolean goesOn = frame(input);
    input.keyReleased(keyCode);
    return goesOn;
  }

  static void presses(Input input, int... keyCodes) {
    for (int keyCode : keyCodes) assertTrue(press(input, keyCode));
  }

  static Object field(Object owner, String name) {
    try {
      // For a Class, the method reads a static field with no receiver; for anything else, an
      // instance field of its own class. getDeclaredField finds only fields declared on that exact
      // class.
      Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner instanceof Class ? null : owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Seeds the game's random numbers so that the next toss lands tails (Resources.random(2) gives 1). */
  static void coinLandsTails() {
    ((java.util.Random) field(Resources.class, "random")).setSeed(0);
  }

  static Object state(Input input) {
    return field(input.game, "state");
  }
}
