package unnamed;

/** A page of bot settings kept in the record store. Type 2: saved by the player. */
public final class SavedPage {

    public String name;
    public int type;
    /** The settings text, as the settings file has it. */
    public String text;
    public int recordId;

    public SavedPage(String name, int type, String text) {
        this.name = name;
        this.type = type;
        this.text = text;
    }
}
