/**
 * Runs the page: from its making on, rate times a second it updates the page and then repaints
 * it.
 */
public class PageTicker extends Ticker {

    public PageTicker(BaseCanvas canvas, int rate) {
        super(canvas, rate);
        start();
    }

    void tick() {
        canvas.updatePage();
        canvas.repaint();
        canvas.serviceRepaints();
    }
}
