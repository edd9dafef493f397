package unnamed;

/** A character: my own, another player, an NPC (npcType) or a pet. */
public class Char {

    public int charId;
    public String cName = "";
    public int x;
    public int y;
    public int hp;
    public int maxHp;
    /** 5 and 14: dead or fainted; 15: hidden. */
    public int state;
    /** 3: fighting everyone. */
    public int pkType;
    public int pkPoint;
    public int npcType = -1;
    public CharClass charClass = new CharClass();
    public ObjectList skills = new ObjectList();
    public ObjectList effects = new ObjectList();
    public SkillInfo currentSkill;
    public boolean healMode;
    public Char pet;
    public Mob mobFocus;
    public Char charFocus;
    public ItemDrop itemFocus;
    public AttackTarget[] attackTargets;
    public ServerSlot skillPaint;
    public int fightTargetId = -1;
    public int killTargetId = -1;
    public int Yen;
    public long exp;
    /** Facing: 1 right, -1 left. */
    public int cdir = 1;

    // The bot's switches, set by the settings file
    public static boolean autoRevive;
    public static boolean preferQuietZone;
    public static boolean avoidPlayers;
    public static boolean autoChangeZone;
    public static boolean autoBuff;
    public static boolean autoSummonPet;
    public static boolean useSpecialBuff;
    public static boolean healByPercent;
    public static int healPercent;
    public static boolean huntElites;
    public static boolean avoidElite;
    public static boolean avoidBoss;

    /** My bag; a null slot is free. */
    public static Item[] bag = new Item[0];
    private static Char myChar = new Char();

    public static Char getMyChar() {
        return myChar;
    }

    /** Sets my position and tells the server. */
    public static void moveTo(int x, int y) {
        if (x != myChar.x) {
            myChar.cdir = x < myChar.x ? -1 : 1;
        }
        myChar.x = x;
        myChar.y = y;
        SessionSender.getInstance().move(x, y);
    }

    /** Moves to the ground under x; false when x is off the map. */
    public static boolean walkTo(int x, int y) {
        if (x < 0 || x > GameState.mapWidth) {
            return false;
        }
        moveTo(x, GameState.groundYAt(x, y));
        return true;
    }

    public static boolean hasItem(int templateId) {
        return findItem(templateId) != null;
    }

    public static int findItemIndex(int templateId) {
        Item item = findItem(templateId);
        return item == null ? -1 : item.index;
    }

    public static Item findItem(int templateId) {
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] != null && bag[i].template.id == templateId) {
                return bag[i];
            }
        }
        return null;
    }

    public static int getFreeSlots() {
        int free = 0;
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] == null) {
                free++;
            }
        }
        return free;
    }

    public int getDir() {
        return this.cdir;
    }

    public int getAttackRangeX() {
        return this.currentSkill == null ? 0 : this.currentSkill.rangeX;
    }

    public int getAttackRangeY() {
        return this.currentSkill == null ? 0 : this.currentSkill.rangeY;
    }

    /** Shows a skill's effect on this character and aims it at the targets of the attack. */
    public void setSkillPaint(ServerSlot paint, int frame) {
        this.skillPaint = paint;
        AutoAttack.sendMultiAttack(paint);
    }
}
