package unnamed;

/** Integer maths for the map coordinates. */
public final class MathUtil {

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    /** Euclidean distance, rounded down. */
    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) Math.sqrt((double) (dx * dx + dy * dy));
    }
}
