package unnamed;

/**
 * A point on the map. It also holds the program's string table and credit line, whose text is
 * hidden and not restored here: 38 empty strings and an empty credit.
 */
public class Position {

    public static String[] strings = new String[38];
    public static String credit = "";

    static {
        for (int i = 0; i < strings.length; i++) {
            strings[i] = "";
        }
    }

    public int x;
    public int y;

    public Position() {
    }

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
