package unnamed;

/** The aim of the multi-target skill effect: the main target, the others and my facing. */
public final class AttackAim {

    public static Position main;
    public static ObjectList others = new ObjectList();
    public static int dir;

    public static void aim(ObjectList others, Position main, int dir) {
        AttackAim.others = others;
        AttackAim.main = main;
        AttackAim.dir = dir;
    }
}
