package unnamed;

import main.GameCanvas;

/**
 * The game screen. It keeps what is in view (mobs, players, NPCs, drops, the party), which the
 * server's replies fill, shows the info line and runs the command strip.
 */
public final class GameScr implements Updatable {

    private static GameScr instance;
    public static ObjectList mobs = new ObjectList();
    public static ObjectList chars = new ObjectList();
    public static ObjectList npcs = new ObjectList();
    public static ObjectList itemDrops = new ObjectList();
    /** The party; the first member is its leader. */
    public static ObjectList partyMembers = new ObjectList();
    public static EffectTemplate[] effectTemplates = new EffectTemplate[0];
    /** The skill paints, by skill template id. */
    public static ServerSlot[] skillPaints = new ServerSlot[0];
    public static boolean touchEnabled = true;
    private static String message = "";
    public int[] zonePlayerCounts = new int[0];
    public CommandListMenu menu = new CommandListMenu();

    public static GameScr gI() {
        if (instance == null) {
            instance = new GameScr();
        }
        return instance;
    }

    public static void info(String text) {
        message = text;
    }

    public void update() {
        if (this.menu.active) {
            this.menu.update();
            this.menu.updateMomentum();
            return;
        }
        touchEnabled = true;
        if (GameCanvas.keyStates[12]) {
            this.openPages();
        }
        GameCanvas.flushInput();
        GameCanvas.resetInput();
    }

    /** Opens the strip of pages: one command per saved page, then a new page and the settings. */
    private void openPages() {
        ObjectList commands = new ObjectList();
        ObjectList pages = PageStore.getInstance().pages;
        for (int i = 0; i < pages.size(); i++) {
            commands.addElement(new Command1(((SavedPage) pages.elementAt(i)).name, null, 12001, new Integer(i)));
        }
        commands.addElement(new Command1(Strings.newPage, null, 12006, null));
        commands.addElement(new Command1(Strings.settings, null, 12008, null));
        this.menu.open(commands);
    }

    public void paint(mGraphics g) {
        g.g.setColor(0x103050);
        g.g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        FontSet.normalFont.draw(g, message, 2, 2, 0);
        if (this.menu.active) {
            this.menu.paint(g);
        }
    }

    public void runCommand(int actionId, Object param) {
        if (actionId == 12001) {
            SavedPage page = (SavedPage) PageStore.getInstance().pages.elementAt(((Integer) param).intValue());
            chatmod.apply(page.text);
        } else if (actionId == 12006) {
            SavedPage page = PageStore.getInstance().addPage(chatmod.settingsText);
            if (page != null) {
                info("Đã lưu " + page.name);
            }
        } else if (actionId == 12008) {
            chatmod.applyFile();
        }
    }

    public static Char findCharByType(int type) {
        for (int i = 0; i < npcs.size(); i++) {
            Char npc = (Char) npcs.elementAt(i);
            if (npc.npcType == type) {
                return npc;
            }
        }
        return null;
    }

    public static void sendPetCommand(int command, int arg1, int arg2) {
        SessionSender.getInstance().petCommand(command, arg1, arg2);
    }

    // ______________________________________________________ Server replies

    /** The map or zone changed: what was in view is gone, I stand at x, y. */
    public static void loadPlace(int mapId, int zoneId, int x, int y) {
        GameState.mapId = (short) mapId;
        GameState.zoneId = zoneId;
        mobs.removeAllElements();
        chars.removeAllElements();
        npcs.removeAllElements();
        itemDrops.removeAllElements();
        AutoAttack.clearMobTargets();
        AutoAttack.clearCharTargets();
        Char me = Char.getMyChar();
        me.x = x;
        me.y = y;
        me.mobFocus = null;
        me.charFocus = null;
        me.itemFocus = null;
        for (int i = 0; i < partyMembers.size(); i++) {
            ChatEntry entry = (ChatEntry) partyMembers.elementAt(i);
            entry.member = entry.charId == me.charId ? me : null;
        }
        GameState.loading = false;
    }

    /** A mob came into view. */
    public static void addMob(Mob mob) {
        mobs.addElement(mob);
        AutoAttack.addMobTarget(mob);
    }

    /** A player came into view, or changed its pk state. */
    public static void addChar(Char ch) {
        if (!chars.contains(ch)) {
            chars.addElement(ch);
        }
        for (int i = 0; i < partyMembers.size(); i++) {
            ChatEntry entry = (ChatEntry) partyMembers.elementAt(i);
            if (entry.charId == ch.charId) {
                entry.member = ch;
            }
        }
        AutoAttack.toggleCharTarget(ch);
    }
}
