package unnamed;

/** Screen layout sizes. */
public final class Layout {

    /** Height of the soft-key bar at the bottom of the screen. */
    public static int bottomBarHeight = 20;
}
