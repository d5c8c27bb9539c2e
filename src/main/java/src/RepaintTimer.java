/**
 * Repaints the canvas once a second from the first start() on; later calls change nothing.
 */
public class RepaintTimer extends Ticker {
    private boolean started;

    public RepaintTimer(BaseCanvas canvas) {
        super(canvas, 1);
    }

    public void start() {
        if (!started) {
            started = true;
            super.start();
        }
    }

    void tick() {
        canvas.repaint();
    }
}
