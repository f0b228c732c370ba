/*
 * Entry point of the program. The constructor stores itself, the Game screen and the Display in
 * static fields that the rest of the code reads, and startApp makes the Game screen current. exit
 * shuts the MIDlet down and clears the stored instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {

    public static Game screen;
    public static Display display;
    public static GameMidlet instance;

    public GameMidlet() {
        instance = this;
        screen = new Game();
        display = Display.getDisplay(this);
    }

    @Override
    public void startApp() throws MIDletStateChangeException {
        display.setCurrent(screen);
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();

        instance = null;
    }
}
