package unnamed;

/** A skill template. Type 1 and 3 attack, 2 buffs, 4 revives; buffId is the effect a buff gives. */
public class SkillTemplate {

    public int id;
    public int type;
    /**
     * This stays -1 when no buff effect is set.
     */
    public int buffId = -1;
}
