/**
 * The page's strings, one a line of the resource.
 */
public class StringTable {
    private String strings[];

    public StringTable(String strings[]) {
        this.strings = strings;
    }

    public String get(int index) {
        return strings[index];
    }
}
