package veldelio.connect4;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import veldelio.j2me.Menu;

/**
 * Test helper: runs Connect4MIDlet once in MicroEmulator's headless host and presses its keys.
 */
public final class Phone {

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static final int SCR_MAIN = 5, SCR_SOLO_PLAY = 6, SCR_OPTIONS = 8, SCR_HELP = 9,
            SCR_QUIT_GAME = 10, SCR_GAME = 12, SCR_GAME_OVER_1 = 14, SCR_GAME_OVER_3 = 16;

    static MIDlet midlet;
    static Connect4Canvas canvas;

    /** Starts the MIDlet on first use and waits until its main menu shows. */
    public static synchronized Connect4Canvas start() throws Exception {
        if (canvas == null || MIDletBridge.getCurrentMIDlet() != midlet) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--propertiesjad", Phone.class.getResource("/connect4.jad").getFile(),
                    Connect4MIDlet.class.getName()});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Connect4MIDlet
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Connect4Canvas, 20000);
            midlet = MIDletBridge.getCurrentMIDlet();
            canvas = (Connect4Canvas) Display.getDisplay(midlet).getCurrent();
            waitFor(() -> screen() == SCR_MAIN, 30000);
        }
        return canvas;
    }

    /** Puts the canvas back on the main menu, with no game and nothing paused. */
    public static Connect4Canvas reset() throws Exception {
        start();
        // A paint that has just changed the screen may still be setting up the next one.
        Thread.sleep(300);
        set(canvas, "paused", false);
        set(canvas, "screenId", SCR_MAIN);
        Method init = Connect4Canvas.class.getDeclaredMethod("initScreen");
        init.setAccessible(true);
        init.invoke(canvas);
        set(canvas, "game", null);
        return canvas;
    }

    public static void key(int keyCode) {
        canvas.keyPressed(keyCode);
    }

    /** Presses the device's key for a game action, such as Canvas.UP. */
    public static void action(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** Moves the focus down from the top of the current menu by n items and fires. */
    public static void pick(int n) throws Exception {
        while (focus() > 0) action(Canvas.UP);
        for (int i = 0; i < n; i++) action(Canvas.DOWN);
        action(Canvas.FIRE);
    }

    /** The focused item of the current screen's menu. */
    public static int focus() {
        return ((Menu) get(canvas, "screenMenu")).getCurrentItemIdx();
    }

    public static int screen() {
        return ((Integer) get(canvas, "screenId")).intValue();
    }

    public static Connect4Game game() {
        return (Connect4Game) get(canvas, "game");
    }

    public static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        for (Class c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + ms + " ms");
            Thread.sleep(20);
        }
    }
}
