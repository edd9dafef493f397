package unnamed;

/** A party member; member is that character while in view. */
public class ChatEntry {

    public int charId;
    public Char member;
}
