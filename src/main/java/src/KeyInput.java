import javax.microedition.lcdui.Canvas;

/**
 * Turns the canvas's key codes into the page's key numbers: up 1, left 2, right 5, down 6, OK 8
 * (the game actions), '*' 10, digits 0-9 as 16-25, left soft 27, right soft 29. It hands itself
 * to the canvas when made.
 */
public class KeyInput {
    private BaseCanvas canvas;

    public KeyInput(BaseCanvas canvas) {
        this.canvas = canvas;
        canvas.keyInput = this;
    }

    /**
     * Returns the key number of a key code, or -1 for a key the page does not use. A digit gives
     * its digit number only, never a direction.
     */
    int getKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 16 + keyCode - Canvas.KEY_NUM0;
        }
        switch (keyCode) {
        case Canvas.KEY_STAR:
            return 10;
        case -6:
            return 27;
        case -7:
            return 29;
        }
        int action = canvas.getGameAction(keyCode);
        if (action == Canvas.UP || action == Canvas.LEFT || action == Canvas.RIGHT
                || action == Canvas.DOWN || action == Canvas.FIRE) {
            return action;
        }
        return -1;
    }
}
