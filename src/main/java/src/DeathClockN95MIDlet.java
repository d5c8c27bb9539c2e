import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It makes the one page once, loads it and shows it.
 */
public class DeathClockN95MIDlet extends MIDlet {
    private DeathClockScreen screen;

    // set once the MIDlet has ended, the page's tickers stop on it
    volatile boolean destroyed;

    protected void startApp() {
        if (screen == null) {
            screen = new DeathClockScreen(this);
            screen.onLoad(0);
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        destroyed = true;
        notifyDestroyed();
    }

    public void exitApp() {
        destroyApp(true);
    }
}
