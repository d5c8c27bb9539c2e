/**
 * Calls tick() a number of times a second on a thread of its own, for as long as the canvas's
 * MIDlet lives. start() begins it.
 */
public abstract class Ticker implements Runnable {
    BaseCanvas canvas;
    private int period;

    public Ticker(BaseCanvas canvas, int rate) {
        this.canvas = canvas;
        period = 1000 / rate;
    }

    void start() {
        new Thread(this).start();
    }

    public void run() {
        while (!canvas.basePlatform.destroyed) {
            tick();
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    abstract void tick();
}
