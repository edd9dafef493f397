package unnamed;

/** A skill paint; id is its effect, from 1. */
public class ServerSlot {

    /**
     * The id is stored exactly as given, with no range check.
     */
    public int id;

    public ServerSlot(int id) {
        this.id = id;
    }
}
