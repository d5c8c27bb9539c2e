/**
 * STAND-IN for the ad service, which can't be had here: it records each request for an ad and
 * prints one line; it shows no ad.
 */
public class AdScreen {
    int requests;

    public AdScreen(BaseCanvas canvas) {
    }

    public void initialize() {
        requests++;
        System.out.println("AdScreen stand-in: ad requested (" + requests + "), no ad shown");
    }
}
