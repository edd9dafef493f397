package unnamed;

/** State shared by the screens. */
public final class Globals {

    /** The command that a screen is running; menus clear it when they open. */
    public static Command1 activeCommand;
}
