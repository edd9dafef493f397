package unnamed;

import javax.microedition.lcdui.Display;

import main.GameMidlet;

/** Runs the bot's mode on a thread of its own, one loop after another, while it is the active one. */
public final class AutoMode implements Runnable {

    public static boolean reviving;
    public static boolean alertOnPlayer;
    private static AutoMode current;
    private final AutoAttack mode;

    private AutoMode(AutoAttack mode) {
        this.mode = mode;
    }

    /** Starts the mode here: this map, zone and position, with the party and task mode of the settings. */
    public static void start(AutoAttack mode) {
        Char me = Char.getMyChar();
        mode.saveState();
        mode.targetMap = GameState.mapId;
        mode.targetZone = GameState.zoneId;
        mode.lastX = me.x;
        mode.lastY = me.y;
        mode.partyMode = chatmod.partyMode;
        mode.taskMode = chatmod.taskMode;
        chatmod.activeMode = mode;
        current = new AutoMode(mode);
        new Thread(current, "bot").start();
    }

    /** Ends the running mode after its current loop. */
    public static void stopAll() {
        current = null;
    }

    public void run() {
        try {
            while (current == this) {
                this.mode.runLoop();
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            // the phone ends the thread
        }
    }

    /** Tells the player that someone hostile is near. */
    public static void alert() {
        GameScr.info("Có người!");
        if (GameMidlet.instance != null) {
            Display.getDisplay(GameMidlet.instance).vibrate(500);
        }
    }

    /** True when every party member is in view. */
    public static boolean isLeaderReady() {
        for (int i = 0; i < GameScr.partyMembers.size(); i++) {
            if (((ChatEntry) GameScr.partyMembers.elementAt(i)).member == null) {
                return false;
            }
        }
        return true;
    }

    /** Drops the old zone's focus and tracked mobs. */
    public static void prepareZoneChange() {
        Char me = Char.getMyChar();
        me.mobFocus = null;
        me.charFocus = null;
        me.itemFocus = null;
        AutoAttack.mobTargets.removeAllElements();
    }

    /** Waits briefly for the server to answer the pick; true when the item is mine. */
    public static boolean pickupDone() {
        ItemDrop drop = Char.getMyChar().itemFocus;
        long start = System.currentTimeMillis();
        try {
            while (drop != null && !drop.picked && System.currentTimeMillis() - start < 500L) {
                Thread.sleep(50L);
            }
        } catch (InterruptedException e) {
            return false;
        }
        return drop != null && drop.picked;
    }

    /** Waits up to 3 seconds for my pet to come out. */
    public static void waitForPet() throws InterruptedException {
        long start = System.currentTimeMillis();
        while (Char.getMyChar().pet == null && System.currentTimeMillis() - start < 3000L) {
            Thread.sleep(100L);
        }
    }
}
