import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A system font and the colour it is drawn in.
 */
public class TextFont {
    Font font;
    private int color;

    public TextFont(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    void apply(Graphics g) {
        g.setFont(font);
        g.setColor(color);
    }
}
