/*
 * Holds the bot's settings and run state as static fields that other classes read directly. apply
 * parses key=value text and sets each setting here and on Char, AutoMode and NameFilter, then
 * stops any running mode and starts the one named by the mode key. applyFile feeds it the bundled
 * /bot.txt. Each apply builds its lists anew, so earlier contents never carry over.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/** The bot's settings and run state, and the settings text that sets them. */
public final class chatmod {

    /** Follow the point route: the points are routeX and routeY. */
    public static boolean followRoute;
    public static ObjectList routeX = new ObjectList();
    public static ObjectList routeY = new ObjectList();
    /**
     * Filled by apply from the zoneList key; useZoneList is true exactly when it has an entry.
     */
    public static int[] zoneList = new int[0];
    public static boolean useZoneList;
    /** The area the mobs must be in: centre and radius, -1 for no limit. */
    public static int centerX;
    public static int centerY;
    public static int rangeLimit = -1;
    public static int pickupRange = -1;
    public static boolean disablePickup;
    public static boolean attackPlayers;
    /** Revive in place rather than at home. */
    public static boolean reviveInPlace;
    public static boolean hideEffects;
    public static String leaderName;
    public static ObjectList ignoredNames = new ObjectList();
    /** The item template ids to pick up; empty: all. */
    public static ObjectList pickItems = new ObjectList();
    public static boolean partyMode;
    public static boolean taskMode;
    public static int pointIndex = -1;
    public static int zoneIndex;
    public static long lastActionTime;
    public static AutoAttack activeMode;
    public static String settingsText = "";

    /** Resets the run state, not the settings. */
    public static void reset() {
        // apply leaves pointIndex and zoneIndex alone, so only this puts them back to -1 and 0.
        pointIndex = -1;
        zoneIndex = 0;
    }

    public static boolean isIgnored(String name) {
        return ignoredNames.contains(name);
    }

    public static boolean shouldPick(ItemTemplate template) {
        // The list holds Integers made by numbers(), so the id is boxed to match; pickItems=20
        // takes template 20 and skips 21.
        return pickItems.size() == 0 || pickItems.contains(new Integer(template.id));
    }

    /** Applies the settings file shipped with the game. */
    public static void applyFile() {
        StringBuffer text = new StringBuffer();
        try {
            InputStream in = chatmod.class.getResourceAsStream("/bot.txt");
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                text.append((char) c);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        apply(text.toString());
    }

    /**
     * Sets the settings from key=value lines (a missing key takes its default), keeps the text and
     * starts the named mode in place of the running one.
     */
    public static void apply(String text) {
        // Maps key to raw text; a key given twice keeps its last value, because put replaces.
        Hashtable values = new Hashtable();
        String[] lines = split(text, '\n');
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            // Trimmed lines starting with # are comments, and eq > 0 drops lines with no '=' or
            // one in first place; " centerX = 100 " gives centerX → "100", and trim also removes a
            // trailing carriage return.
            if (!lines[i].trim().startsWith("#") && eq > 0) {
                values.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
            }
        }
        // The keys bbbb, cccc and ddd set followRoute, routeX and routeY.
        followRoute = flag(values, "bbbb");
        routeX = numbers(values, "cccc");
        routeY = numbers(values, "ddd");
        ObjectList zones = numbers(values, "zoneList");
        zoneList = new int[zones.size()];
        for (int i = 0; i < zoneList.length; i++) {
            zoneList[i] = ((Integer) zones.elementAt(i)).intValue();
        }
        useZoneList = zoneList.length > 0;
        centerX = number(values, "centerX", 0);
        centerY = number(values, "centerY", 0);
        rangeLimit = number(values, "rangeLimit", -1);
        pickupRange = number(values, "pickupRange", -1);
        disablePickup = flag(values, "disablePickup");
        attackPlayers = flag(values, "attackPlayers");
        reviveInPlace = flag(values, "hsl");
        hideEffects = flag(values, "hideEffects");
        String leader = (String) values.get("leaderName");
        // An empty value counts as no leader, so leaderName is null or non-empty.
        leaderName = leader == null || leader.length() == 0 ? null : leader;
        ignoredNames = names(values, "ignoredNames");
        pickItems = numbers(values, "pickItems");
        partyMode = flag(values, "partyMode");
        taskMode = flag(values, "taskMode");
        NameFilter.names = names(values, "targetNames");
        AutoMode.alertOnPlayer = flag(values, "alertOnPlayer");
        Char.autoRevive = flag(values, "autoRevive");
        Char.preferQuietZone = flag(values, "preferQuietZone");
        Char.avoidPlayers = flag(values, "avoidPlayers");
        Char.autoChangeZone = flag(values, "autoChangeZone");
        Char.autoBuff = flag(values, "autoBuff");
        Char.autoSummonPet = flag(values, "autoSummonPet");
        Char.useSpecialBuff = flag(values, "useSpecialBuff");
        Char.healByPercent = flag(values, "healByPercent");
        Char.healPercent = number(values, "healPercent", 0);
        Char.huntElites = flag(values, "huntElites");
        Char.avoidElite = flag(values, "avoidElite");
        Char.avoidBoss = flag(values, "avoidBoss");
        settingsText = text;
        // The running mode is stopped and activeMode cleared before any new start, so text without
        // a mode key leaves the bot idle.
        AutoMode.stopAll();
        chatmod.activeMode = null;
        String mode = values.containsKey("mode") ? (String) values.get("mode") : "";
        if (mode.length() > 0) {
            try {
                // The value is a class name in this package, such as mode=ZoneStepAttack; a
                // missing class, one without a no-argument constructor, or one that is not an
                // AutoAttack ends in the catch with only a message.
                AutoMode.start((AutoAttack) Class.forName("unnamed." + mode).newInstance());
                GameScr.info("Tự động: " + mode);
            } catch (Exception e) {
                GameScr.info("Không có chế độ " + mode);
            }
        }
    }

    private static boolean flag(Hashtable values, String key) {
        // Only the exact text "true" counts; "True", "1" and a missing key give false.
        return "true".equals(values.get(key));
    }

    private static int number(Hashtable values, String key, int missing) {
        // A missing key gives the caller's default, such as -1 for rangeLimit.
        return values.containsKey(key) ? Integer.parseInt((String) values.get(key)) : missing;
    }

    private static ObjectList names(Hashtable values, String key) {
        ObjectList list = new ObjectList();
        // A missing key splits "" into one empty part, which the loop drops, giving an empty list;
        // "a, ,b" gives [a, b].
        String[] parts = split(values.containsKey(key) ? (String) values.get(key) : "", ',');
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                list.addElement(parts[i].trim());
            }
        }
        return list;
    }

    private static ObjectList numbers(Hashtable values, String key) {
        ObjectList list = names(values, key);
        for (int i = 0; i < list.size(); i++) {
            // Replaces each part with an Integer in place, so "5,2" gives [5, 2] in order.
            list.setElementAt(new Integer((String) list.elementAt(i)), i);
        }
        return list;
    }

    /**
     * Keeps empty parts and always returns at least one: "a,,b," gives ["a", "", "b", ""], and ""
     * gives [""].
     */
    private static String[] split(String text, char separator) {
        ObjectList parts = new ObjectList();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
