import javax.microedition.lcdui.Graphics;

/**
 * Plays the sheet's frames 0 to 11 once, one a call of update.
 */
public class IntroView {
    private SpriteSheet sheet;
    // 1 while playing
    private int state;
    private int frame;
    private int lastKeyState;

    public IntroView(SpriteSheet sheet) {
        this.sheet = sheet;
    }

    /**
     * State 1 starts the intro again from frame 0.
     */
    public void setState(int state) {
        this.state = state;
        frame = -1;
    }

    /**
     * Moves the intro one frame and returns true while it plays. A key pressed once it shows ends
     * it: a bit of keyState that the last call's keyState lacked, since a frame's key state
     * stays the same through the paints between two updates.
     */
    public boolean update(int keyState) {
        boolean pressed = frame >= 0 && (keyState & ~lastKeyState) != 0;
        lastKeyState = keyState;
        if (state == 1 && !pressed && frame < 11) {
            frame++;
            return true;
        }
        state = 0;
        return false;
    }

    public void paint(Graphics g) {
        sheet.drawFrame(g, frame, 0, 0, 0);
    }

    public int getFrame() {
        return frame;
    }
}
