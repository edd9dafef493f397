package unnamed;

/** An effect template (type 7: a pet's buff, 12: the heal-mode debuff). */
public class EffectTemplate {

    public int id;
    public int type;
}
