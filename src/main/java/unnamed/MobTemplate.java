package unnamed;

import java.util.Hashtable;

/** A mob template, and the table of them by id. */
public class MobTemplate {

    public static Hashtable table = new Hashtable();
    public int hp;
}
