import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The page framework: a full-screen canvas that a ticker updates and repaints, with numbered keys
 * and text drawn in TextFonts.
 */
public abstract class BaseCanvas extends Canvas {
    DeathClockN95MIDlet basePlatform;
    KeyInput keyInput;

    // key numbers pressed since the last frame, and this frame's presses not yet released
    private int newKeys;
    private int frameKeys;

    private TextFont font[];

    public BaseCanvas(DeathClockN95MIDlet basePlatform) {
        this.basePlatform = basePlatform;
    }

    public abstract void updatePage();

    public abstract void paintPage(Graphics g);

    protected void paint(Graphics g) {
        paintPage(g);
    }

    public void onLoad(int segment) {
        // the soft keys reach the canvas only in full-screen mode
        setFullScreenMode(true);
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = keyInput == null ? -1 : keyInput.getKey(keyCode);
        if (key >= 0) {
            newKeys |= 1 << key;
        }
    }

    /**
     * Hands this frame the presses made since the last frame and drops those that no page read.
     */
    public synchronized void updateKeys() {
        frameKeys = newKeys;
        newKeys = 0;
    }

    public synchronized int getKeyState() {
        return newKeys;
    }

    public synchronized boolean isKeyPressed(byte key) {
        return (frameKeys & (1 << key)) != 0;
    }

    public synchronized void releaseKey(byte key) {
        frameKeys &= ~(1 << key);
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public int getCanvasWidth() {
        return getWidth();
    }

    public int getCanvasHeight() {
        return getHeight();
    }

    public void setFont(TextFont f[]) {
        font = f;
    }

    public TextFont[] getFont() {
        return font;
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        font[0].apply(g);
        g.drawString(s, x, y, anchor);
    }

    public void drawChar(Graphics g, char c, int x, int y, int anchor) {
        font[0].apply(g);
        g.drawChar(c, x, y, anchor);
    }

    public void drawBuffer(Graphics g, StringBuffer s, int x, int y, int anchor) {
        drawString(g, s.toString(), x, y, anchor);
    }

    public int charWidth(char c) {
        return font[0].font.charWidth(c);
    }

    /**
     * System fonts are measured as they are, so there is nothing to ready.
     */
    public void prepareFont() {
    }

    /**
     * Covers the rectangle with g's colour at the given alpha (0-255).
     */
    public void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int alpha) {
        int row[] = new int[w];
        int argb = (alpha << 24) | (g.getColor() & 0xFFFFFF);
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        Image line = Image.createRGBImage(row, w, 1, true);
        for (int j = 0; j < h; j++) {
            g.drawImage(line, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void platformRequest(String url) throws ConnectionNotFoundException {
        basePlatform.platformRequest(url);
    }

    /**
     * The phone's IMEI, or null where the phone has none.
     */
    public String getDeviceId() {
        return System.getProperty("com.nokia.mid.imei");
    }
}
