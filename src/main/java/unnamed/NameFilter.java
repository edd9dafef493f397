package unnamed;

/** The names of the players that the bot fights first. */
public final class NameFilter {

    public static ObjectList names = new ObjectList();

    public static boolean isTarget(String name) {
        return names.contains(name);
    }
}
