package unnamed;

/** One target of a skill's effect: a mob or a player. */
public class AttackTarget {

    public EffectTemplate effect;
    public Mob mob;
    public Char target;
}
