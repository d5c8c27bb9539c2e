import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture and its table of frames and layouts. The table has one entry a line:
 * "f N" starts frame N; "a dx dy sx sy w h" adds a part that draws the picture's area (sx, sy,
 * w, h) at (dx, dy) from the frame's place; "t dx dy text" adds a part that writes the text
 * there in the sheet's font; "l N v0 v1 ..." is layout N, four ints an entry.
 */
public class SpriteSheet {
    private Image image;
    private TextFont font[];
    // frames by number, each a Vector of parts: int[6] an area, int[3] a label (dx, dy, label)
    private Vector frames = new Vector();
    private Vector labels = new Vector();
    private Vector layouts = new Vector();

    public SpriteSheet(Image image, String lines[]) {
        this.image = image;
        Vector frame = null;
        for (int i = 0; i < lines.length; i++) {
            boolean label = lines[i].startsWith("t ");
            String v[] = ResourceLoader.split(lines[i], label ? 4 : Integer.MAX_VALUE);
            int n[] = new int[label ? 2 : v.length - 1];
            for (int j = 0; j < n.length; j++) {
                n[j] = Integer.parseInt(v[j + 1]);
            }
            if (v[0].equals("f")) {
                frame = new Vector();
                put(frames, n[0], frame);
            } else if (v[0].equals("a")) {
                frame.addElement(n);
            } else if (label) {
                frame.addElement(new int[] { n[0], n[1], labels.size() });
                labels.addElement(v[3]);
            } else if (v[0].equals("l")) {
                int values[] = new int[n.length - 1];
                System.arraycopy(n, 1, values, 0, values.length);
                put(layouts, n[0], new SpriteLayout(values));
            }
        }
    }

    private static void put(Vector v, int index, Object o) {
        if (v.size() <= index) {
            v.setSize(index + 1);
        }
        v.setElementAt(o, index);
    }

    public void setFont(TextFont font[]) {
        this.font = font;
    }

    public SpriteLayout getLayout(int index) {
        return (SpriteLayout) layouts.elementAt(index);
    }

    /**
     * Draws frame's parts from (x, y); flags is the Sprite transform of its areas.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
        Vector parts = (Vector) frames.elementAt(frame);
        for (int i = 0; i < parts.size(); i++) {
            int p[] = (int[]) parts.elementAt(i);
            if (p.length == 3) {
                font[0].apply(g);
                g.drawString((String) labels.elementAt(p[2]), x + p[0], y + p[1],
                        Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawRegion(image, p[2], p[3], p[4], p[5], flags, x + p[0], y + p[1],
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
