package unnamed;

/** An item in my bag, at slot index. */
public class Item {

    public ItemTemplate template;
    public int index;
}
