/**
 * A table of positions, four ints an entry: its number, x, y and height.
 */
public class SpriteLayout {
    private int values[];

    public SpriteLayout(int values[]) {
        this.values = values;
    }

    public int getCount() {
        return values.length / 4;
    }

    /**
     * Copies the entries from entry first on into out.
     */
    public void getPositions(int first, int out[]) {
        System.arraycopy(values, first * 4, out, 0, values.length - first * 4);
    }
}
