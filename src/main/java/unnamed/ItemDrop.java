package unnamed;

/** An item lying on the map; origin is where it fell from. Status 2: taken by someone. */
public class ItemDrop {

    public int itemId;
    public ItemTemplate template;
    public int x;
    public int y;
    public int originX;
    public int originY;
    public int status;
    public boolean picked;
    public long pickTime;
}
