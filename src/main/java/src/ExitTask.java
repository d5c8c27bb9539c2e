import java.util.TimerTask;

/**
 * Run when a page is left: frees memory and repaints the canvas.
 */
public class ExitTask extends TimerTask {
    private BaseCanvas canvas;

    public ExitTask(BaseCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        System.gc();
        canvas.repaint();
    }
}
