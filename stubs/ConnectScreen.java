import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the promo service's network setup screen, which can't be had here. It asks one
 * question with two choices, go on (0) and leave (1), and keeps the confirmed choice as its
 * answer. It makes no connection.
 */
public class ConnectScreen {
    private BaseCanvas canvas;
    private String choices[];
    private int selected;
    private String response = "";
    public boolean cancelled;

    public ConnectScreen(DeathClockN95MIDlet midlet, BaseCanvas canvas) {
        this.canvas = canvas;
    }

    public void init() {
        choices = new String[] { "Go on", "Leave" };
    }

    public void setSelectedIndex(int index) {
        selected = index;
    }

    public void selectNext() {
        selected = (selected + 1) % choices.length;
    }

    public void selectPrevious() {
        selected = (selected + choices.length - 1) % choices.length;
    }

    /**
     * Opens the question afresh, with no answer yet.
     */
    public void connect() {
        response = "";
    }

    public void confirm() {
        response = String.valueOf(selected);
    }

    /**
     * The confirmed choice's index as a string, "" before any.
     */
    public String getResponse() {
        return response;
    }

    public void dispose() {
        choices = null;
    }

    public void paint(Graphics g) {
        int w = canvas.getScreenWidth();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, canvas.getScreenHeight());
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString("Network setup", w / 2, 30, Graphics.HCENTER | Graphics.TOP);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("The promo service needs the", w / 2, 60, Graphics.HCENTER | Graphics.TOP);
        g.drawString("network. Go on or leave?", w / 2, 76, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < choices.length; i++) {
            String mark = i == selected ? "> " : "  ";
            String answer = response.equals(String.valueOf(i)) ? " (confirmed)" : "";
            g.drawString(mark + choices[i] + answer, 60, 110 + i * 20, Graphics.LEFT | Graphics.TOP);
        }
        g.drawString("Up/Down: choose", 20, 190, Graphics.LEFT | Graphics.TOP);
        g.drawString("OK or left soft: confirm", 20, 206, Graphics.LEFT | Graphics.TOP);
        g.drawString("Right soft: continue", 20, 222, Graphics.LEFT | Graphics.TOP);
    }
}
