package stub;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import unnamed.BuffEffect;
import unnamed.Char;
import unnamed.ChatEntry;
import unnamed.EffectTemplate;
import unnamed.GameScr;
import unnamed.GameState;
import unnamed.Item;
import unnamed.ItemDrop;
import unnamed.ItemTemplate;
import unnamed.Mob;
import unnamed.MobTemplate;
import unnamed.ObjectList;
import unnamed.ServerSlot;
import unnamed.Session;
import unnamed.SkillInfo;
import unnamed.SkillTemplate;

/**
 * Stand-in for the game server, not the real one: an in-process Session. At connect it reads a
 * world file (the "world" system property, default stubs/world.txt), prints what it loaded, then
 * prints every request it gets, one line each, and answers it by setting the client's state as the
 * server's reply would. No game rules beyond that.
 */
public class LocalServer implements Session {

    /** The world's lines: each a table of its key=value words, the first word under "kind". */
    private ObjectList world = new ObjectList();
    private int selectedSkill = -1;

    public LocalServer() throws Exception {
        String path = System.getProperty("world");
        StringBuffer text = new StringBuffer();
        InputStreamReader reader = new InputStreamReader(new FileInputStream(path == null ? "stubs/world.txt" : path), "UTF-8");
        int c;
        while ((c = reader.read()) != -1) {
            text.append((char) c);
        }
        reader.close();
        this.load(text.toString());
    }

    /** Loads a world: my character, the templates, the party, and the place where I stand. */
    public void load(String text) {
        this.world.removeAllElements();
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] words = lines[i].trim().split("\\s+");
            if (words[0].length() == 0 || words[0].startsWith("#")) {
                continue;
            }
            Hashtable line = new Hashtable();
            line.put("kind", words[0]);
            for (int j = 1; j < words.length; j++) {
                int eq = words[j].indexOf('=');
                line.put(words[j].substring(0, eq), words[j].substring(eq + 1));
            }
            this.world.addElement(line);
        }
        MobTemplate.table.clear();
        ObjectList effects = this.all("effect");
        GameScr.effectTemplates = new EffectTemplate[effects.size()];
        for (int i = 0; i < effects.size(); i++) {
            GameScr.effectTemplates[i] = effect(this.num((Hashtable) effects.elementAt(i), "id", 0));
        }
        GameScr.skillPaints = new ServerSlot[256];
        ObjectList mobTemplates = this.all("mobtemplate");
        for (int i = 0; i < mobTemplates.size(); i++) {
            Hashtable line = (Hashtable) mobTemplates.elementAt(i);
            MobTemplate template = new MobTemplate();
            template.hp = this.num(line, "hp", 1);
            MobTemplate.table.put(new Integer(this.num(line, "id", 0)), template);
        }
        Hashtable me = this.first("me");
        Char my = Char.getMyChar();
        this.fillChar(my, me);
        my.healMode = "true".equals(me.get("healMode"));
        my.Yen = this.num(me, "yen", 0);
        my.exp = this.num(me, "exp", 0);
        my.pet = null;
        my.attackTargets = null;
        my.skills.removeAllElements();
        my.effects.removeAllElements();
        my.currentSkill = null;
        ObjectList skills = this.all("skill");
        for (int i = 0; i < skills.size(); i++) {
            Hashtable line = (Hashtable) skills.elementAt(i);
            SkillInfo skill = new SkillInfo();
            skill.template = new SkillTemplate();
            skill.template.id = this.num(line, "id", 0);
            skill.template.type = this.num(line, "type", 1);
            skill.template.buffId = this.num(line, "buffId", -1);
            skill.rangeX = this.num(line, "rangeX", 60);
            skill.rangeY = this.num(line, "rangeY", 40);
            skill.maxTargets = this.num(line, "maxTargets", 1);
            skill.coolDown = this.num(line, "coolDown", 1000);
            skill.lastUseTime = System.currentTimeMillis() - this.num(line, "usedAgo", 100000);
            GameScr.skillPaints[skill.template.id] = new ServerSlot(this.num(line, "paint", 1));
            my.skills.addElement(skill);
            if (skill.template.id == this.num(me, "skill", -1)) {
                my.currentSkill = skill;
            }
        }
        ObjectList buffs = this.all("buff");
        for (int i = 0; i < buffs.size(); i++) {
            Hashtable line = (Hashtable) buffs.elementAt(i);
            this.addEffect(this.num(line, "id", 0), this.num(line, "duration", 60));
        }
        Char.bag = new Item[this.num(me, "bag", 10)];
        ObjectList items = this.all("item");
        for (int i = 0; i < items.size(); i++) {
            this.giveItem(this.itemTemplate(this.num((Hashtable) items.elementAt(i), "id", 0)));
        }
        GameState.restrictedMaps = this.numbers(this.first("rules"), "restricted");
        GameState.taskMap = this.num(this.first("rules"), "taskMap", -1);
        GameScr.partyMembers.removeAllElements();
        int[] party = this.numbers(this.first("rules"), "party");
        for (int i = 0; i < party.length; i++) {
            ChatEntry entry = new ChatEntry();
            entry.charId = party[i];
            GameScr.partyMembers.addElement(entry);
        }
        GameScr.gI().zonePlayerCounts = new int[0];
        System.out.println("server: world of " + this.world.size() + " lines, "
                + this.all("map").size() + " maps, " + this.all("mob").size() + " mobs, "
                + this.all("char").size() + " players, " + this.all("npc").size() + " NPCs");
        this.enter(this.num(me, "map", 0), this.num(me, "zone", 0), this.num(me, "x", 0), this.num(me, "y", 0));
    }

    /** Loads the place into the client: the map's ground, then what is on it in this zone. */
    private void enter(int mapId, int zoneId, int x, int y) {
        Hashtable map = this.find("map", mapId);
        GameState.ground = this.numbers(map, "ground");
        GameState.mapWidth = 0;
        for (int i = 1; i < GameState.ground.length; i += 3) {
            GameState.mapWidth = Math.max(GameState.mapWidth, GameState.ground[i]);
        }
        GameState.safeY = this.num(map, "safeY", 0);
        GameScr.loadPlace(mapId, zoneId, x, y);
        for (int i = 0; i < this.world.size(); i++) {
            Hashtable line = (Hashtable) this.world.elementAt(i);
            if (this.num(line, "map", -1) != mapId || this.num(line, "zone", zoneId) != zoneId) {
                continue;
            }
            Object kind = line.get("kind");
            if ("mob".equals(kind)) {
                Mob mob = new Mob();
                mob.mobId = this.num(line, "id", 0);
                mob.templateId = this.num(line, "template", 0);
                mob.x = mob.baseX = this.num(line, "x", 0);
                mob.y = mob.baseY = this.num(line, "y", 0);
                mob.maxHp = this.num(line, "maxHp", mob.getTemplate().hp);
                mob.hp = this.num(line, "hp", mob.maxHp);
                mob.status = mob.hp > 0 ? 5 : 0;
                mob.rank = this.num(line, "rank", 0);
                mob.isBoss = "true".equals(line.get("boss"));
                GameScr.addMob(mob);
            } else if ("char".equals(kind) || "npc".equals(kind)) {
                Char ch = new Char();
                this.fillChar(ch, line);
                ch.npcType = this.num(line, "type", -1);
                if (ch.npcType >= 0) {
                    GameScr.npcs.addElement(ch);
                } else {
                    GameScr.addChar(ch);
                }
            } else if ("drop".equals(kind)) {
                this.drop(this.num(line, "id", 0), this.num(line, "template", 0), this.num(line, "x", 0), this.num(line, "y", 0));
            }
        }
    }

    public void send(String command, Object[] args) {
        StringBuffer line = new StringBuffer("server < ").append(command);
        for (int i = 0; i < args.length; i++) {
            line.append(' ').append(args[i] instanceof ObjectList ? ids((ObjectList) args[i]) : String.valueOf(args[i]));
        }
        System.out.println(line);
        Char my = Char.getMyChar();
        int arg = args.length > 0 && args[0] instanceof Integer ? ((Integer) args[0]).intValue() : -1;
        if ("changeMap".equals(command)) {
            Hashtable map = this.find("map", arg);
            if (map == null) {
                GameState.loading = false;
            } else {
                this.enter(arg, 0, this.num(map, "x", 50), this.num(map, "safeY", 0));
            }
        } else if ("changeZone".equals(command)) {
            if (arg >= 0 && arg < this.numbers(this.find("map", GameState.mapId), "zones").length) {
                this.enter(GameState.mapId, arg, my.x, my.y);
            } else {
                GameState.loading = false;
            }
        } else if ("requestZoneList".equals(command)) {
            GameScr.gI().zonePlayerCounts = this.numbers(this.find("map", GameState.mapId), "zones");
        } else if ("changePk".equals(command)) {
            my.pkType = arg;
        } else if ("reviveInPlace".equals(command) || "returnHome".equals(command)) {
            my.hp = my.maxHp;
            my.state = 0;
            if ("returnHome".equals(command)) {
                Hashtable me = this.first("me");
                this.enter(this.num(me, "home", 22), 0, 50, this.num(this.find("map", this.num(me, "home", 22)), "safeY", 0));
            }
        } else if ("selectSkill".equals(command)) {
            this.selectedSkill = arg;
        } else if ("castBuff".equals(command)) {
            for (int i = 0; i < my.skills.size(); i++) {
                SkillTemplate skill = ((SkillInfo) my.skills.elementAt(i)).template;
                if (skill.id != this.selectedSkill) {
                    continue;
                }
                if (skill.id >= 67 && skill.id <= 72) {
                    my.pet = new Char();
                } else if (skill.buffId >= 0) {
                    this.addEffect(skill.buffId, 60);
                }
            }
        } else if ("petCommand".equals(command)) {
            my.pet = new Char();
        } else if ("attack".equals(command)) {
            int damage = this.num(this.first("me"), "damage", 100);
            ObjectList mobs = (ObjectList) args[0];
            for (int i = 0; i < mobs.size(); i++) {
                Mob mob = (Mob) mobs.elementAt(i);
                mob.hp = Math.max(0, mob.hp - damage);
                if (mob.hp == 0 && mob.status != 0) {
                    mob.status = 0;
                    Hashtable mobLine = this.find("mob", mob.mobId);
                    if (mobLine != null && mobLine.containsKey("drop")) {
                        this.drop(1000 + mob.mobId, this.num(mobLine, "drop", 0), mob.x, mob.y);
                    }
                }
            }
            ObjectList chars = (ObjectList) args[1];
            for (int i = 0; i < chars.size(); i++) {
                Char ch = (Char) chars.elementAt(i);
                ch.hp = Math.max(0, ch.hp - damage);
            }
        } else if ("pickItem".equals(command)) {
            for (int i = 0; i < GameScr.itemDrops.size(); i++) {
                ItemDrop drop = (ItemDrop) GameScr.itemDrops.elementAt(i);
                if (drop.itemId == arg && Char.getFreeSlots() > 0) {
                    this.giveItem(drop.template);
                    drop.picked = true;
                    GameScr.itemDrops.removeElement(drop);
                }
            }
        } else if ("useItem".equals(command)) {
            if (arg >= 0 && arg < Char.bag.length && Char.bag[arg] != null) {
                if (Char.bag[arg].template.id == 257) {
                    my.pkPoint = Math.max(0, my.pkPoint - 5);
                }
                Char.bag[arg] = null;
            }
        } else if ("reviveMember".equals(command)) {
            for (int i = 0; i < GameScr.chars.size(); i++) {
                Char ch = (Char) GameScr.chars.elementAt(i);
                if (ch.charId == arg) {
                    ch.hp = ch.maxHp;
                    ch.state = 0;
                }
            }
        }
    }

    private void fillChar(Char ch, Hashtable line) {
        ch.charId = this.num(line, "id", 0);
        ch.cName = line.containsKey("name") ? (String) line.get("name") : "";
        ch.charClass.id = this.num(line, "class", 0);
        ch.x = this.num(line, "x", 0);
        ch.y = this.num(line, "y", 0);
        ch.maxHp = this.num(line, "maxHp", 100);
        ch.hp = this.num(line, "hp", ch.maxHp);
        ch.state = this.num(line, "state", 0);
        ch.pkType = this.num(line, "pk", 0);
        ch.pkPoint = this.num(line, "pkPoint", 0);
        ch.fightTargetId = this.num(line, "fightTarget", -1);
        ch.mobFocus = null;
        ch.charFocus = null;
        ch.itemFocus = null;
    }

    private void addEffect(int effectId, int duration) {
        BuffEffect buff = new BuffEffect();
        buff.template = effect(effectId);
        buff.startTime = (int) (System.currentTimeMillis() / 1000L);
        buff.duration = duration;
        Char.getMyChar().effects.addElement(buff);
    }

    private EffectTemplate effect(int id) {
        Hashtable line = this.find("effect", id);
        EffectTemplate template = new EffectTemplate();
        template.id = id;
        template.type = this.num(line, "type", 0);
        return template;
    }

    private ItemTemplate itemTemplate(int id) {
        Hashtable line = this.find("itemtemplate", id);
        ItemTemplate template = new ItemTemplate();
        template.id = id;
        template.type = this.num(line, "type", 0);
        template.isQuestItem = line != null && "true".equals(line.get("quest"));
        return template;
    }

    private void drop(int itemId, int templateId, int x, int y) {
        ItemDrop drop = new ItemDrop();
        drop.itemId = itemId;
        drop.template = this.itemTemplate(templateId);
        drop.x = drop.originX = x;
        drop.y = drop.originY = y;
        GameScr.itemDrops.addElement(drop);
    }

    private void giveItem(ItemTemplate template) {
        for (int i = 0; i < Char.bag.length; i++) {
            if (Char.bag[i] == null) {
                Char.bag[i] = new Item();
                Char.bag[i].template = template;
                Char.bag[i].index = i;
                return;
            }
        }
    }

    private static String ids(ObjectList list) {
        StringBuffer text = new StringBuffer("[");
        for (int i = 0; i < list.size(); i++) {
            Object o = list.elementAt(i);
            text.append(i > 0 ? "," : "").append(o instanceof Mob ? ((Mob) o).mobId : ((Char) o).charId);
        }
        return text.append(']').toString();
    }

    private ObjectList all(String kind) {
        ObjectList lines = new ObjectList();
        for (int i = 0; i < this.world.size(); i++) {
            Hashtable line = (Hashtable) this.world.elementAt(i);
            if (kind.equals(line.get("kind"))) {
                lines.addElement(line);
            }
        }
        return lines;
    }

    private Hashtable first(String kind) {
        ObjectList lines = this.all(kind);
        return lines.size() > 0 ? (Hashtable) lines.elementAt(0) : new Hashtable();
    }

    private Hashtable find(String kind, int id) {
        ObjectList lines = this.all(kind);
        for (int i = 0; i < lines.size(); i++) {
            if (this.num((Hashtable) lines.elementAt(i), "id", -1) == id) {
                return (Hashtable) lines.elementAt(i);
            }
        }
        return null;
    }

    private int num(Hashtable line, String key, int missing) {
        return line != null && line.containsKey(key) ? Integer.parseInt((String) line.get(key)) : missing;
    }

    /** A list of numbers; "," and ":" both separate them. */
    private int[] numbers(Hashtable line, String key) {
        if (line == null || !line.containsKey(key)) {
            return new int[0];
        }
        String[] parts = ((String) line.get(key)).split("[,:]");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }
}
