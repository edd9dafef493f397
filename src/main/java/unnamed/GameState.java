package unnamed;

/** The map I am on, as the server loaded it, and the current task. */
public final class GameState {

    /** The map id. */
    public static short mapId = -1;
    public static int zoneId;
    public static int safeY;
    public static int mapWidth;
    /** The ground: platforms as x1, x2, y triples. */
    public static int[] ground = new int[0];
    /** Maps that players with pk points may not enter. */
    public static int[] restrictedMaps = new int[0];
    /** The map of the current task, -1 for none. */
    public static int taskMap = -1;
    public static boolean loading;

    /** The top of the platform under x at or below y; y itself when there is none. */
    public static int groundYAt(int x, int y) {
        int best = -1;
        for (int i = 0; i + 2 < ground.length; i += 3) {
            if (ground[i] <= x && x <= ground[i + 1] && ground[i + 2] >= y && (best < 0 || ground[i + 2] < best)) {
                best = ground[i + 2];
            }
        }
        return best < 0 ? y : best;
    }

    public static boolean isRestrictedMap(int mapId) {
        for (int i = 0; i < restrictedMaps.length; i++) {
            if (restrictedMaps[i] == mapId) {
                return true;
            }
        }
        return false;
    }

    /** Asks the server for the map; true when it is now the current one. */
    public static boolean goToMap(int mapId) throws InterruptedException {
        SessionSender.getInstance().changeMap(mapId);
        waitForLoad();
        return GameState.mapId == mapId;
    }

    /** Waits up to 5 seconds for the map or zone that was asked for. */
    public static void waitForLoad() throws InterruptedException {
        long start = System.currentTimeMillis();
        while (loading && System.currentTimeMillis() - start < 5000L) {
            Thread.sleep(50L);
        }
        loading = false;
    }

    /** The map of the current task, or -1 when there is none or I am on it. */
    public static int getTaskTarget(int mapId) {
        return taskMap >= 0 && taskMap != mapId ? taskMap : -1;
    }
}
