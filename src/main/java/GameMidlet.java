import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the one GameCanvas and shows it. The statics are options kept in the main
 * save and the fire key behaviour GameCanvas reads.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    public static boolean holdFireKey;
    public static boolean firstOption;
    public static boolean secondOption;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (GameCanvas.instance == null) {
            new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
