package unnamed;

/** A character class template (6: the healer). */
public class CharClass {

    public int id;
}
