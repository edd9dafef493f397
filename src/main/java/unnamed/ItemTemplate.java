package unnamed;

/** An item template. */
public class ItemTemplate {

    public int id;
    public int type;
    public boolean isQuestItem;
}
