package unnamed;

import java.util.Vector;

/** The list type of the game: a plain Vector. */
public class ObjectList extends Vector {
}
