import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts DeathClockN95MIDlet in MicroEmulator's Headless, in this JVM, and presses the phone's
 * keys.
 */
public abstract class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, SOFT_LEFT = -6,
            SOFT_RIGHT = -7, STAR = 42;

    DeathClockScreen page;

    /** Starts the MIDlet afresh and returns its page, on the network setup. */
    DeathClockScreen start() {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "--propertiesjad",
                "src/main/midlet/MANIFEST.MF", "DeathClockN95MIDlet" });
        waitUntil("the page shown", () -> display().getCurrent() instanceof DeathClockScreen);
        page = (DeathClockScreen) display().getCurrent();
        waitUntil("the network setup", () -> page.intPage == 1);
        return page;
    }

    /** Starts the MIDlet and goes on through the network setup and the preloader to the form. */
    DeathClockScreen startOnForm() {
        start();
        press(SOFT_RIGHT);
        waitUntil("the entry form", () -> page.intPage == 0 && page.intPrevSelectedField == 2);
        return page;
    }

    @After
    public void exit() {
        if (page != null && !page.midlet.destroyed) {
            page.midlet.exitApp();
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static boolean launcherShown() {
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
    }

    static J2SEDeviceDisplay deviceDisplay() {
        return (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
    }

    static int pixel(int x, int y) {
        J2SEMutableImage image = (J2SEMutableImage) deviceDisplay().getDisplayImage();
        return ((BufferedImage) image.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /** Presses a key on the page's canvas and waits until a frame of the page has taken it. */
    void press(int keyCode) {
        page.keyPressed(keyCode);
        waitUntil("key " + keyCode + " taken", () -> page.getKeyState() == 0);
    }

    void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** Waits, at most 30 seconds, until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
