import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Loads the resources that the page names by id: "/id.txt" holds lines of text, "/id.png" a
 * picture.
 */
public class ResourceLoader {

    public static StringTable loadStringTable(int id) {
        return new StringTable(readLines(id));
    }

    /**
     * One font a line: face, style and size as MIDP Font numbers, then the colour as RGB hex.
     */
    public static TextFont[] loadFonts(int id) {
        String lines[] = readLines(id);
        TextFont fonts[] = new TextFont[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String v[] = split(lines[i], 4);
            fonts[i] = new TextFont(Font.getFont(Integer.parseInt(v[0]),
                    Integer.parseInt(v[1]), Integer.parseInt(v[2])),
                    Integer.parseInt(v[3], 16));
        }
        return fonts;
    }

    public static SpriteSheet loadSpriteSheet(int id) {
        return new SpriteSheet(getImage(id), readLines(id));
    }

    public static Image getImage(int id) {
        try {
            return Image.createImage("/" + id + ".png");
        } catch (IOException e) {
            throw new RuntimeException("no image " + id);
        }
    }

    /**
     * The lines of "/id.txt", read as UTF-8.
     */
    static String[] readLines(int id) {
        Vector lines = new Vector();
        try {
            InputStream in = ResourceLoader.class.getResourceAsStream("/" + id + ".txt");
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException("no resource " + id);
        }
        String out[] = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /**
     * Splits a line at single spaces into at most max parts; the last part keeps the rest.
     */
    static String[] split(String line, int max) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while (parts.size() < max - 1 && (end = line.indexOf(' ', start)) >= 0) {
            parts.addElement(line.substring(start, end));
            start = end + 1;
        }
        parts.addElement(line.substring(start));
        String out[] = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }
}
