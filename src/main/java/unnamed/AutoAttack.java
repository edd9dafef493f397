package unnamed;

/**
 * Base class for the auto-attack modes.
 * Contains target selection, zone switching, skill casting and item collection.
 */
public abstract class AutoAttack {
    public void saveState() {
        // Reset the run state and remember the character's starting values
        targetMap = -1;
        targetZone = -1;
        taskMode = false;
        partner = null;
        startYen = Char.getMyChar().Yen;
        startExp = Char.getMyChar().exp;
        startTime = System.currentTimeMillis();
        partyMode = false;
        chatmod.pointIndex = -1;
        chatmod.zoneIndex = 0;
        AutoAttack.savedHealMode = Char.getMyChar().healMode;
        AutoAttack.selectedSkill = Char.getMyChar().currentSkill;
        resetCombatState();
    }

    protected void resetCombatState() {
        AutoAttack.busy = false;
        chatmod.lastActionTime = System.currentTimeMillis();
    }

    protected static boolean isCharUnavailable(Char ch) {
        return !(ch.hp > 0 && ch.state != 14 && ch.state != 5);
    }

    protected static boolean isMyCharUnavailable() {
        return isCharUnavailable(Char.getMyChar());
    }

    // ______________________________________________________ Main Loop

    protected final void travelTo(int mapId, int zone, int x, int y) throws InterruptedException {
        if ((mapId >= 139 && mapId <= 148) || GameState.mapId < 139 || GameState.mapId > 148) {
            // Restricted maps with pk points send the character to map 23 instead
            if (GameState.isRestrictedMap(mapId) && Char.getMyChar().pkPoint > 0) {
                mapId = 23;
                zone = AutoAttack.defaultZone;
                y = -1;
                x = -1;
                if (Char.getMyChar().pkType != 3) {
                    this.pkChanged = true;
                    SessionSender.getInstance().changePk(3);
                }
            }

            // Travel to the requested map
            if (GameState.mapId != mapId) {
                if (!GameState.goToMap(mapId)) {
                    if (GameState.isRestrictedMap(mapId))
                        Thread.sleep(100L);
                    return;
                }
                Thread.sleep(100L);
            }

            // Pick the zone
            if (zone == -1) {
                if (chatmod.useZoneList) {
                    chatmod.zoneIndex = 0;
                    targetZone = chatmod.zoneList[0];
                    AutoAttack.changeZone(targetZone);
                } else
                    cycleZone(zone);
            } else if (zone >= 0) {
                AutoAttack.changeZone(zone);
            }

            // Go to the given location
            if (x > 0 && y > 0) {
                if (this instanceof FixedPointAttack || this instanceof DirectMoveAttack) {
                    Char.moveTo(x, y);
                    return;
                }
                setTarget(findMobAt(x, y));
            }
            return;
        }
        approachNearestChar();
    }

    protected static void approachNearestChar() throws InterruptedException {
        Char myChar = Char.getMyChar();
        if (Char.hasItem(37) || Char.hasItem(35)) {
            Char.moveTo(myChar.x, GameState.safeY);
        } else {
            Char nearest = GameScr.findCharByType(13);
            if (nearest != null && Math.abs(nearest.x - myChar.x) <= 400 && Math.abs(nearest.y - myChar.y) <= 400) {
                int targetX = nearest.x > 400 ? nearest.x - 400 : nearest.x + 400;
                Char.moveTo(targetX, nearest.y);
            }
            SessionSender.getInstance().requestZoneList();
        }
        long startTime = System.currentTimeMillis();
        while (myChar.hp > 0 && System.currentTimeMillis() - startTime < 5000L) {
            Thread.sleep(100L);
        }
    }

    protected static void handleRevive(boolean waitForHealer) {
        Char myChar = Char.getMyChar();
        if (waitForHealer) {
            if (revivePending) {
                if (System.currentTimeMillis() - reviveTime < 5000L)
                    return;
                revivePending = false;
            } else if (Char.autoRevive && GameScr.partyMembers.size() > 0) {
                for (int i = 0; i < GameScr.partyMembers.size(); i++) {
                    ChatEntry entry = (ChatEntry) GameScr.partyMembers.elementAt(i);
                    if (entry.charId != myChar.charId && entry.member != null && entry.member.hp > 0
                            && entry.member.charClass.id == 6) {
                        GameScr.info("Chờ hồi sinh!");
                        reviveTime = System.currentTimeMillis();
                        revivePending = true;
                        return;
                    }
                }
            }
        }
        AutoAttack.mobTargets.removeAllElements();
        AutoAttack.busy = false;
        AutoMode.reviving = true;
        if (chatmod.reviveInPlace)
            SessionSender.getInstance().reviveInPlace();
        else
            SessionSender.getInstance().returnHome();
        AutoMode.reviving = false;
    }

    protected static void changeZone(int zone) throws InterruptedException {
        if (GameState.zoneId == zone)
            return;
        Char nearest = GameScr.findCharByType(13);
        int itemIndex = -1;
        if (nearest != null && nearest.state != 15) {
            if (Math.abs(nearest.x - Char.getMyChar().x) > 22 || Math.abs(nearest.y - Char.getMyChar().y) > 22)
                Char.moveTo(nearest.x, nearest.y);
        } else {
            if (GameState.mapId != 99 && GameState.mapId != 103 && GameState.mapId != 134
                    && GameState.mapId != 135 && GameState.mapId != 136 && GameState.mapId != 137)
                return;
            if ((itemIndex = Char.findItemIndex(37)) < 0 && (itemIndex = Char.findItemIndex(35)) < 0) {
                return;
            }
        }
        SessionSender.getInstance().changeZone(zone, itemIndex);
        GameState.waitForLoad();
        Thread.sleep(100L);
    }

    protected final void cycleZone(int startIdx) throws InterruptedException {
        if (!partyMode || chatmod.leaderName == null || Char.getMyChar().cName.equals(chatmod.leaderName)) {
            GameScr screen = GameScr.gI();
            Char nearest = GameScr.findCharByType(13);
            int itemIndex = -1;
            if (nearest != null && nearest.state != 15) {
                if (Math.abs(nearest.x - Char.getMyChar().x) > 22 || Math.abs(nearest.y - Char.getMyChar().y) > 22)
                    Char.moveTo(nearest.x, nearest.y);
            } else {
                if (GameState.mapId != 99 && GameState.mapId != 103 && GameState.mapId != 134
                        && GameState.mapId != 135 && GameState.mapId != 136 && GameState.mapId != 137) {
                    targetZone = GameState.zoneId;
                    return;
                }
                if ((itemIndex = Char.findItemIndex(37)) < 0 && (itemIndex = Char.findItemIndex(35)) < 0) {
                    targetZone = GameState.zoneId;
                    return;
                }
            }
            SessionSender.getInstance().requestZoneList();
            AutoMode.prepareZoneChange();
            int nextIdx = -1;
            if (startIdx < 0)
                startIdx = screen.zonePlayerCounts.length - 1;
            else if (startIdx >= screen.zonePlayerCounts.length)
                startIdx = 0;
            if (this instanceof ZoneStepAttack)
                nextIdx = ((startIdx / 5 + 1) * 5) % screen.zonePlayerCounts.length;
            else if (!Char.preferQuietZone) {
                nextIdx = (startIdx + 1) % screen.zonePlayerCounts.length;
            } else {
                // Pick the zone with the fewest players
                int minCount = -1;
                for (int i = (startIdx + 1) % screen.zonePlayerCounts.length; i != startIdx; i = (i + 1) % screen.zonePlayerCounts.length) {
                    if (minCount == -1 || screen.zonePlayerCounts[i] < minCount) {
                        nextIdx = i;
                        minCount = screen.zonePlayerCounts[i];
                    }
                }
            }
            SessionSender.getInstance().changeZone(nextIdx, itemIndex);
            targetZone = nextIdx;
            GameState.waitForLoad();
            if (isPartyLeader()) {
                SessionSender.getInstance().sendPartyChat("khu " + nextIdx);
            }
            Thread.sleep(100L);
        }
    }

    // ______________________________________________________ Target Management

    public static ObjectList mobTargets = new ObjectList();
    private static ObjectList charTargets = new ObjectList();
    public boolean partyMode;
    public int targetMap;
    public int targetZone;
    public boolean taskMode;
    public int lastX;
    public int lastY;
    private int prevX;
    private int prevY;
    public int startYen;
    public long startExp;
    public long startTime;
    public AutoAttack partner;
    public static int defaultZone = 0;

    private static boolean revivePending = false;
    private static long reviveTime = -1L;

    public static ObjectList mobsToAttack = new ObjectList();
    public static ObjectList charsToAttack = new ObjectList();
    public static boolean savedHealMode;
    public static SkillInfo selectedSkill;
    public static boolean busy;

    public static void addMobTarget(Mob mob) {
        if (mob.isBoss || (mob.status != 0 && mob.rank != 3 && mob.maxHp != mob.getTemplate().hp)) {
            if (!mob.isBoss && mob.rank == 0) {
                if (mob.maxHp == 10 * mob.getTemplate().hp) {
                    mob.rank = 1;
                } else if (mob.maxHp == 100 * mob.getTemplate().hp || mob.templateId == 89) {
                    mob.rank = 2;
                } else
                    return;
            }
            if (!mobTargets.contains(mob))
                mobTargets.addElement(mob);
        }
    }

    public static void clearMobTargets() {
        mobTargets.removeAllElements();
    }

    public static void toggleCharTarget(Char ch) {
        if (ch == Char.getMyChar())
            return;
        if (charTargets.contains(ch)) {
            if (ch.pkType != 3 && ch.fightTargetId != Char.getMyChar().charId) {
                charTargets.removeElement(ch);
            }
        } else if (ch.pkType == 3 || ch.fightTargetId == Char.getMyChar().charId) {
            charTargets.addElement(ch);
            if (AutoMode.alertOnPlayer && MathUtil.abs(Char.getMyChar().x - ch.x) <= 300
                    && MathUtil.abs(Char.getMyChar().y - ch.y) <= 300) {
                AutoMode.alert();
            }
        }
    }

    public static void clearCharTargets() {
        charTargets.removeAllElements();
    }

    private static boolean isValidMob(Mob mob, int preferredType) {
        return !(mob.templateId == 202 && mob.status == 8) && (preferredType < 0 || mob.templateId == preferredType);
    }

    public final int buildFlags(boolean allowNormal, boolean allowElite, boolean allowBoss) {
        if (taskMode)
            return -1;
        int flags = 0;
        if (allowNormal)
            flags = 1;
        if (allowElite)
            flags |= 2;
        if (allowBoss)
            flags |= 4;
        return flags;
    }

    private static boolean matchesMobFlags(int rank, int mask) {
        return !(mask >= 0 && !(rank == 0 && (mask & 1) > 0) && !(rank == 1 && (mask & 2) > 0)
                && !(rank == 2 && (mask & 4) > 0) && !(rank == 3 && (mask & 8) > 0));
    }

    protected static boolean canAttackChar(Char myChar, Char target) {
        if (target.state == 14 || target.state == 5 || target.state == 15)
            return false;
        return target.pkType == 3 || myChar.pkType == 3 || (target.pkType == 1 && myChar.pkType == 1)
                || (target.pkType == 5 && myChar.pkType == 4) || (target.pkType == 4 && myChar.pkType == 5)
                || (myChar.fightTargetId >= 0 && myChar.fightTargetId == target.charId)
                || (myChar.killTargetId >= 0 && myChar.killTargetId == target.charId)
                || (target.fightTargetId >= 0 && target.fightTargetId == myChar.charId);
    }

    protected final void setTarget(Mob mob) throws InterruptedException {
        if (mob == null)
            return;
        Char myChar = Char.getMyChar();
        if (Char.walkTo(mob.baseX, mob.baseY)) {
            prevX = lastX;
            prevY = lastY;
            lastX = myChar.x;
            lastY = myChar.y;
            myChar.mobFocus = mob;
            Thread.sleep(200L);
        } else {
            myChar.mobFocus = null;
        }
    }

    protected static void setCharFocus(Char ch) throws InterruptedException {
        if (ch == null)
            return;
        Char myChar = Char.getMyChar();
        Char.moveTo(ch.x, GameState.groundYAt(ch.x, ch.y));
        myChar.charFocus = ch;
        Thread.sleep(100L);
    }

    // ______________________________________________________ Attack Execution

    protected long lastAttackTime = 0L;
    protected long lastFocusTime = 0L;
    protected long lastItemTime = 0L;
    protected boolean pkChanged = false;

    public static void sendMultiAttack(ServerSlot paint) {
        if (mobsToAttack.size() > 0 || charsToAttack.size() > 0) {
            AttackTarget[] targets = new AttackTarget[mobsToAttack.size() + charsToAttack.size()];
            for (int i = 0; i < mobsToAttack.size(); i++) {
                targets[i] = new AttackTarget();
                targets[i].effect = GameScr.effectTemplates[paint.id - 1];
                targets[i].mob = (Mob) mobsToAttack.elementAt(i);
            }
            for (int i = 0; i < charsToAttack.size(); i++) {
                targets[i + mobsToAttack.size()] = new AttackTarget();
                targets[i + mobsToAttack.size()].effect = GameScr.effectTemplates[paint.id - 1];
                targets[i + mobsToAttack.size()].target = (Char) charsToAttack.elementAt(i);
            }
            if (targets.length > 1) {
                Position mainPos = new Position();
                if (targets[0].mob != null) {
                    mainPos = new Position(targets[0].mob.x, targets[0].mob.y);
                } else if (targets[0].target != null) {
                    mainPos = new Position(targets[0].target.x, targets[0].target.y);
                }
                ObjectList posList = new ObjectList();
                for (int i = 1; i < targets.length; i++) {
                    if (targets[i].mob != null) {
                        posList.addElement(new Position(targets[i].mob.x, targets[i].mob.y));
                    } else if (targets[i].target != null) {
                        posList.addElement(new Position(targets[i].target.x, targets[i].target.y));
                    }
                    if (i > 5) {
                        break;
                    }
                }
                AttackAim.aim(posList, mainPos, Char.getMyChar().getDir());
            }
            Char.getMyChar().attackTargets = targets;
        }
    }

    protected boolean hasItemToPick() {
        if (this instanceof ZoneStepAttack || chatmod.disablePickup)
            return false;
        Char myChar = Char.getMyChar();
        int maxDist = chatmod.pickupRange < 0 ? -1 : chatmod.pickupRange;
        for (int i = 0; i < GameScr.itemDrops.size(); i++) {
            ItemDrop drop = (ItemDrop) GameScr.itemDrops.elementAt(i);
            if (drop.picked)
                continue;
            if (myChar.charClass.id == 1 && drop.template.id == 218) {
                if (maxDist < 0 || MathUtil.distance(myChar.x, myChar.y, drop.x, drop.y) < maxDist) {
                    if (!isCharInRange(drop.originX, drop.originY)) {
                        return true;
                    }
                }
                continue;
            }
            if (drop.template.type == 19) {
                if (maxDist < 0 || MathUtil.distance(myChar.x, myChar.y, drop.x, drop.y) < maxDist) {
                    if (!isCharInRange(drop.originX, drop.originY)) {
                        return true;
                    }
                }
                continue;
            }
            if (chatmod.shouldPick(drop.template)
                    && (Char.getFreeSlots() > 2 || (drop.template.isQuestItem && Char.hasItem(drop.template.id)))) {
                if (maxDist < 0 || MathUtil.distance(myChar.x, myChar.y, drop.x, drop.y) < maxDist) {
                    if (!isCharInRange(drop.originX, drop.originY)) {
                        return true;
                    }
                    continue;
                }
            }
        }
        return false;
    }

    // ______________________________________________________ Target Selection

    private static ObjectList nearbyItems = new ObjectList();

    private boolean hasMobInRange(int mask, int x, int y) {
        if (mask >= 4)
            return false;
        for (int i = 0; i < mobTargets.size(); i++) {
            Mob mob = (Mob) mobTargets.elementAt(i);
            if (mob.rank == 0 || mob.hp <= 0 || mob.status == 0) {
                mobTargets.removeElement(mob);
                i--;
                continue;
            }
            boolean skip;
            if (mob.rank == 3) {
                if (this instanceof ZoneStepAttack || this instanceof FixedPointAttack)
                    skip = false;
                else
                    skip = true;
            } else
                skip = !((!mob.isBoss || (mask & 6) == 6) && (mob.rank != 1 || (mask & 2) != 0)
                        && (mob.rank != 2 || (mask & 4) != 0));
            if (skip && MathUtil.abs(x - mob.baseX) <= 90 && MathUtil.abs(y - mob.baseY) <= 90) {
                return true;
            }
        }
        return false;
    }

    private boolean isCharInRange(int x, int y) {
        if (!Char.avoidPlayers || this instanceof ZoneStepAttack)
            return false;
        for (int i = 0; i < charTargets.size(); i++) {
            Char ch = (Char) charTargets.elementAt(i);
            if (!isCharUnavailable(ch) && MathUtil.abs(x - ch.x) <= 300 && MathUtil.abs(y - ch.y) <= 300) {
                return true;
            }
        }
        return false;
    }

    protected static Mob findMobAt(int x, int y) {
        Mob bestMob = null;
        Char myChar = Char.getMyChar();
        int left = x - myChar.getAttackRangeX() - 10;
        int right = x + myChar.getAttackRangeX() + 10;
        int extra = (myChar.charClass.id == 0 || myChar.charClass.id == 1 || myChar.charClass.id == 3
                || myChar.charClass.id == 5) ? 40 : 0;
        int top = y - myChar.getAttackRangeY() - extra;
        int bottom = y + myChar.getAttackRangeY() > y + 30 ? y + 30 : y + myChar.getAttackRangeY();
        int bestScore = -1;
        for (int i = 0; i < GameScr.mobs.size(); i++) {
            Mob mob = (Mob) GameScr.mobs.elementAt(i);
            int dist = Math.abs(x - mob.x);
            int dy = Math.abs(y - mob.y);
            dist = dist > dy ? dist : dy;
            if (left <= mob.x && mob.x <= right
                    && top <= mob.y && mob.y <= bottom
                    && mob.status != 0 && mob.status != 1) {
                if (bestScore == -1 || dist < bestScore) {
                    bestMob = mob;
                    bestScore = dist;
                }
            }
        }
        return bestMob;
    }

    protected final void attackQueuedTarget(int targetMask, boolean canChangeZone) throws InterruptedException {
        if (chatmod.pointIndex < 0 || chatmod.pointIndex >= chatmod.routeX.size()) {
            chatmod.pointIndex = 0;
        }
        while (true) {
            int px = ((Integer) chatmod.routeX.elementAt(chatmod.pointIndex)).intValue();
            int py = ((Integer) chatmod.routeY.elementAt(chatmod.pointIndex)).intValue();
            Mob mob = findMobAt(px, py);
            if (!hasMobInRange(targetMask, px, py) && !isCharInRange(px, py)
                    && mob != null && !hasMobInRange(targetMask, mob.x, mob.y)) {
                prevX = Char.getMyChar().x;
                prevY = Char.getMyChar().y;
                Char.moveTo(px, py);
                Char.getMyChar().mobFocus = mob;
                SessionSender.getInstance().selectMob(mob.mobId);
                Thread.sleep(100L);
                return;
            }
            if (++chatmod.pointIndex == chatmod.routeX.size()) {
                chatmod.pointIndex = 0;
                if (Char.autoChangeZone && canChangeZone) {
                    nextZone();
                } else {
                    return;
                }
            }
        }
    }

    protected Mob findBestMob(Char myChar, int type, int mask, Char leader, boolean canChangeZone) throws InterruptedException {
        if (chatmod.followRoute && chatmod.routeX.size() > 0) {
            attackQueuedTarget(mask, canChangeZone);
            return findMobAt(myChar.x, myChar.y);
        }
        int charY = myChar.y;
        int charX = myChar.x;
        int bestY = -1;
        int bestX = -1;
        int bestScore = -1;
        Mob bestMob = null;
        Mob foundMob = null;
        ObjectList mobs = GameScr.mobs;
        for (int i = 0; i < mobs.size(); i++) {
            Mob mob = (Mob) mobs.elementAt(i);
            if (mob == null || mob.hp <= 0 || mob.status == 0 || mob.status == 1
                    || !isValidMob(mob, type)
                    || !matchesMobFlags(mob.rank, mask)) {
                continue;
            }
            if (leader != null && leader.charId != Char.getMyChar().charId
                    && MathUtil.distance(mob.baseX, mob.baseY, leader.x, leader.y) > 1000) {
                continue;
            }
            if (!this.hasMobInRange(mask, mob.x, mob.y) && !this.isCharInRange(mob.x, mob.y)) {
                if (this.taskMode) {
                    if (this.targetMap == 157 || this.targetMap == 158 || this.targetMap == 159) {
                        if (mob.isBoss) {
                            foundMob = mob;
                            break;
                        }
                        continue;
                    }
                    if (bestY == -1 || mob.rank < bestScore || mob.baseY < bestY
                            || (mob.baseY == bestY && mob.baseX < bestX)) {
                        bestScore = mob.rank;
                        bestY = mob.baseY;
                        bestX = mob.baseX;
                        bestMob = mob;
                    }
                    continue;
                }
                if (chatmod.rangeLimit != -1
                        && MathUtil.distance(chatmod.centerX, chatmod.centerY, mob.baseX, mob.baseY) > chatmod.rangeLimit) {
                    continue;
                }
                // Count the mobs grouped around this one
                int groupCount = 0;
                for (int j = 0; j < mobs.size(); j++) {
                    Mob other = (Mob) mobs.elementAt(j);
                    if (other == null || other.hp <= 0 || other.status == 0 || other.status == 1 || !isValidMob(other, type) || !matchesMobFlags(other.rank, mask)) {
                        continue;
                    }
                    if (MathUtil.abs(other.x - mob.x) > 100 || MathUtil.abs(other.y - mob.y) > 50) {
                        continue;
                    }
                    groupCount++;
                }
                if (selectedSkill != null && groupCount > selectedSkill.maxTargets) {
                    groupCount = selectedSkill.maxTargets;
                }
                int score = mob.rank << 4 | groupCount & 0xF;
                int distToTarget;
                if (leader != null && leader.charId != Char.getMyChar().charId) {
                    distToTarget = MathUtil.distance(leader.x, leader.y, mob.baseX, mob.baseY);
                } else {
                    distToTarget = MathUtil.distance(charX, charY, mob.baseX, mob.baseY);
                }
                if (score > bestScore || (score == bestScore && distToTarget < bestY)) {
                    bestScore = score;
                    bestY = distToTarget;
                    bestMob = mob;
                }
            }
        }
        Mob result = foundMob;
        if (result == null) {
            result = bestMob;
        }
        if (result != null) {
            setTarget(result);
        } else {
            if (System.currentTimeMillis() - this.lastAttackTime > 1000L && !this.hasItemToPick()) {
                if (this.taskMode) {
                    int taskMap = GameState.getTaskTarget(GameState.mapId);
                    if (taskMap >= 0) {
                        this.targetMap = taskMap;
                    }
                    this.lastY = -1;
                    this.lastX = -1;
                    Thread.sleep(500L);
                } else if (canChangeZone && Char.autoChangeZone) {
                    nextZone();
                }
            }
            return null;
        }
        return result;
    }

    private void nextZone() throws InterruptedException {
        if (chatmod.useZoneList) {
            chatmod.zoneIndex = (chatmod.zoneIndex + 1) % chatmod.zoneList.length;
            targetZone = chatmod.zoneList[chatmod.zoneIndex];
            AutoAttack.changeZone(targetZone);
            if (isPartyLeader()) {
                SessionSender.getInstance().sendPartyChat("khu " + targetZone);
            }
        } else
            cycleZone(GameState.zoneId);
    }

    private boolean isPartyLeader() {
        return partyMode && GameScr.partyMembers.size() > 0 && ((ChatEntry) GameScr.partyMembers.firstElement()).charId == Char.getMyChar().charId;
    }

    protected final boolean isPartyFollower() {
        return partyMode && GameScr.partyMembers.size() > 0 && ((ChatEntry) GameScr.partyMembers.firstElement()).charId != Char.getMyChar().charId;
    }

    protected final Char findCharTarget(Char myChar, int targetMask) {
        Char best = null;
        for (int i = 0; i < GameScr.chars.size(); i++) {
            Char ch = (Char) GameScr.chars.elementAt(i);
            if (ch == null || isCharUnavailable(ch) || hasMobInRange(targetMask, ch.x, ch.y) || isCharInRange(ch.x, ch.y)
                    || chatmod.isIgnored(ch.cName) || !NameFilter.isTarget(ch.cName))
                continue;
            if (ch.pkType != 1 && ch.fightTargetId != myChar.charId && myChar.pkPoint >= 15)
                continue;
            best = ch;
            break;
        }
        return best;
    }

    protected static Char findNearestChar(Char myChar) {
        int charY = myChar.y;
        int charX = myChar.x;
        Char nearest = null;
        Char mc = Char.getMyChar();
        int left = charX - mc.getAttackRangeX() - 10;
        int right = charX + mc.getAttackRangeX() + 10;
        int extra = mc.charClass.id == 0 || mc.charClass.id == 1
                || mc.charClass.id == 3 || mc.charClass.id == 5 ? 40 : 0;
        int top = charY - mc.getAttackRangeY() - extra;
        int bottom = charY + mc.getAttackRangeY()
                + (mc.charClass.id == 0 || mc.charClass.id == 1
                || mc.charClass.id == 3 || mc.charClass.id == 5 ? 40 : 0);
        int bestScore = -1;
        for (int i = 0; i < GameScr.chars.size(); i++) {
            Char ch = (Char) GameScr.chars.elementAt(i);
            int dist = Math.abs(charX - ch.x);
            int dy = Math.abs(charY - ch.y);
            dist = dist > dy ? dist : dy;
            if (ch != null && left <= ch.x && ch.x <= right
                    && top <= ch.y && ch.y <= bottom
                    && !isCharUnavailable(ch)
                    && canAttackChar(mc, ch)
                    && !chatmod.isIgnored(ch.cName)) {
                if (bestScore == -1 || dist < bestScore) {
                    nearest = ch;
                    bestScore = dist;
                }
            }
        }
        myChar.charFocus = nearest;
        return nearest;
    }

    protected final void runAutoAttackCycle(int mobType, int targetMask) throws InterruptedException {
        // Integrity check of the credit strings
        if (!Position.strings[36].endsWith(AutoAttack.tm) || !Position.strings[37].equals(AutoAttack.tm) || !Position.credit.equals(AutoAttack.tm)) {
            chatmod.reset();
            AutoMode.stopAll();
            chatmod.activeMode = null;
        }
        Char myChar = Char.getMyChar();
        if (hasDebuffEffect()) {
            return;
        }
        Char leader = this.partyMode && GameScr.partyMembers.size() > 0
                ? ((ChatEntry) GameScr.partyMembers.firstElement()).member : null;
        boolean canCycle = !this.partyMode || chatmod.leaderName == null || (myChar.cName.equals(chatmod.leaderName) && AutoMode.isLeaderReady());
        Mob target = myChar.mobFocus;
        Char charFocus = myChar.charFocus;
        if (chatmod.attackPlayers) {
            boolean needNew = charFocus == null || chatmod.isIgnored(charFocus.cName) || (!NameFilter.isTarget(charFocus.cName) && !canAttackChar(myChar, charFocus));
            if (needNew) {
                charFocus = this.findCharTarget(myChar, targetMask);
                if (charFocus == null) {
                    charFocus = findNearestChar(myChar);
                }
            }
        }
        boolean focusIsTarget = charFocus != null && NameFilter.isTarget(charFocus.cName);
        if (charFocus == null && this.pkChanged) {
            SessionSender.getInstance().changePk(0);
            this.pkChanged = false;
        }
        if (chatmod.attackPlayers && myChar.pkPoint >= 5 && System.currentTimeMillis() - this.lastItemTime > 5000L) {
            Item item = Char.findItem(257);
            if (item != null && item.template.id == 257) {
                SessionSender.getInstance().useItem(item.index);
            }
            this.lastItemTime = System.currentTimeMillis();
        }
        if (chatmod.followRoute && chatmod.routeX.size() > 0 && chatmod.pointIndex < 0) {
            this.attackQueuedTarget(targetMask, canCycle);
            return;
        }
        boolean dodged = false;
        if (hasMobInRange(targetMask, myChar.x, myChar.y) || isCharInRange(myChar.x, myChar.y)
                || (target != null && hasMobInRange(targetMask, target.x, target.y))) {
            GameScr.info("Né");
            if (Char.autoChangeZone && canCycle) {
                this.nextZone();
                return;
            }
            dodged = true;
            target = null;
        }
        if (target == null || target.status == 0 || !isValidMob(target, mobType) || !matchesMobFlags(target.rank, targetMask)
                || System.currentTimeMillis() - this.lastAttackTime > 5000L) {
            target = this.findBestMob(myChar, mobType, targetMask, leader, canCycle);
        }
        if (target == null && dodged && this.prevX > 0 && this.prevY > 0) {
            Char.moveTo(this.prevX, this.prevY);
        }

        // Revive a dead party member with the revive skill
        if (Char.autoRevive && GameScr.partyMembers.size() > 0 && myChar.charClass.id == 6 && myChar.hp > 0) {
            for (int i = 0; i < myChar.skills.size(); i++) {
                SkillInfo skill = (SkillInfo) myChar.skills.elementAt(i);
                if (skill != null && skill.template.type == 4) {
                    if (!skill.isCoolingDown()) {
                        for (int j = 0; j < GameScr.partyMembers.size(); j++) {
                            ChatEntry entry = (ChatEntry) GameScr.partyMembers.elementAt(j);
                            if (entry.charId != myChar.charId && entry.member != null && entry.member.hp <= 0) {
                                Char dead = entry.member;
                                if (Math.abs(myChar.x - dead.x) > 50 || Math.abs(myChar.y - dead.y) > 50) {
                                    Char.moveTo(dead.x, dead.y);
                                }
                                Thread.sleep(500L);
                                SessionSender.getInstance().reviveMember(entry.charId);
                                skill.lastUseTime = System.currentTimeMillis();
                                skill.justUsed = true;
                                myChar.setSkillPaint(GameScr.skillPaints[skill.template.id], 0);
                                Thread.sleep(1000L);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }

        // Prefer elite and boss mobs from the tracked list
        if (Char.huntElites && !this.taskMode && (target == null || (target.rank == 0 && (targetMask & 6) != 0))) {
            boolean wantElite = (targetMask & 2) != 0;
            boolean wantBoss = (targetMask & 4) != 0;
            for (int i = 0; i < mobTargets.size(); i++) {
                Mob mob = (Mob) mobTargets.elementAt(i);
                if (mob.hp > 0 && mob.status != 0 && mob.status != 1 && !this.hasMobInRange(targetMask, mob.x, mob.y)
                        && !this.isCharInRange(mob.x, mob.y) && isValidMob(mob, mobType)
                        && ((wantElite && mob.rank == 1) || (wantBoss && mob.rank == 2))) {
                    target = mob;
                    this.setTarget(mob);
                    break;
                }
            }
        }

        if (AutoAttack.selectedSkill != null) {
            SkillInfo skill = AutoAttack.selectedSkill;
            // While the chosen skill cools down, look for another ready skill
            if (skill.isCoolingDown() && (Char.autoBuff || this instanceof BuffingAttack)) {
                for (int i = 0; i < myChar.skills.size(); i++) {
                    SkillInfo candidate = (SkillInfo) myChar.skills.elementAt(i);
                    if (candidate == null || System.currentTimeMillis() - candidate.lastUseTime < candidate.coolDown - 300L) {
                        continue;
                    }
                    int skillId = candidate.template.id;
                    if (candidate.template.type == 2) {
                        if (!((myChar.pet == null && Char.autoSummonPet || skillId < 67 || skillId > 72)
                                && (Char.useSpecialBuff || skillId != 31)
                                && (skillId != 15 || !Char.healByPercent
                                || myChar.hp < myChar.maxHp * Char.healPercent / 100 && myChar.healMode)
                                && (skillId != 6 || myChar.healMode))) {
                            continue;
                        }
                        // Skip buffs that still have at least two seconds left
                        int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
                        boolean buffActive = false;
                        for (int j = 0; j < myChar.effects.size(); j++) {
                            BuffEffect buffEffect = (BuffEffect) myChar.effects.elementAt(j);
                            if (buffEffect != null
                                    && (buffEffect.template.id == candidate.template.buffId || skillId == 58 && buffEffect.template.type == 7)
                                    && buffEffect.duration - (nowSeconds - buffEffect.startTime) >= 2) {
                                buffActive = true;
                                break;
                            }
                        }
                        if (buffActive) {
                            continue;
                        }
                    } else if (candidate.template.type == 3 && target != null && target.rank == 0 && target.hp > target.maxHp / 2
                            ? skillId == 4 && (!Char.healByPercent || myChar.hp >= myChar.maxHp * Char.healPercent / 100)
                            : skillId != 7 && skillId != 16 && skillId != 25 && skillId != 34 && skillId != 43
                            || target == null || target.rank == 0 && target.hp < target.maxHp / 2
                            || (skillId == 7 || skillId == 16) && target.isDebuffed
                            || (skillId == 25 || skillId == 34) && !target.canBeStunned
                            || skillId == 43 && !target.canBeBurned) {
                        continue;
                    }
                    skill = candidate;
                    Thread.sleep(500L);
                    break;
                }
            }
            SessionSender.getInstance().selectSkill(skill.template.id);
            if (skill.template.type == 2) {
                SessionSender.getInstance().castBuff();
            } else if (chatmod.attackPlayers && charFocus != null && !isCharUnavailable(charFocus)
                    && (focusIsTarget || canAttackChar(myChar, charFocus))) {
                if (focusIsTarget) {
                    if ((skill.template.type == 1 || skill.template.type == 3)
                            && (MathUtil.abs(myChar.x - charFocus.x) > skill.rangeX + 30 || MathUtil.abs(myChar.y - charFocus.y) > skill.rangeY + 30)
                            && System.currentTimeMillis() - this.lastFocusTime > 1500L) {
                        setCharFocus(charFocus);
                        this.lastFocusTime = System.currentTimeMillis();
                    }
                    if (charFocus.fightTargetId != myChar.charId && charFocus.pkType != 3) {
                        this.pkChanged = true;
                        SessionSender.getInstance().changePk(3);
                    }
                }
                int rangeX = skill.rangeX;
                int rangeY = skill.rangeY;
                AutoAttack.mobsToAttack.removeAllElements();
                AutoAttack.charsToAttack.removeAllElements();
                AutoAttack.charsToAttack.addElement(charFocus);
                for (int i = 0; i < GameScr.chars.size() && AutoAttack.mobsToAttack.size() + AutoAttack.charsToAttack.size() < skill.maxTargets; i++) {
                    Char other = (Char) GameScr.chars.elementAt(i);
                    if (other.hp > 0 && other.state != 14 && other.state != 5 && other.state != 15 && !other.equals(charFocus)
                            && (other.pkType == 3 || myChar.pkType == 3 || (other.pkType == 1 && myChar.pkType == 1)
                            || (myChar.fightTargetId >= 0 && myChar.fightTargetId == other.charId)
                            || (myChar.killTargetId >= 0 && myChar.killTargetId == other.charId)
                            || other.fightTargetId == myChar.charId)
                            && !chatmod.isIgnored(other.cName)
                            && charFocus.x - rangeX <= other.x && other.x <= charFocus.x + rangeX
                            && charFocus.y - rangeY <= other.y && other.y <= charFocus.y + rangeY) {
                        AutoAttack.charsToAttack.addElement(other);
                    }
                }
                for (int i = 0; i < GameScr.mobs.size() && AutoAttack.mobsToAttack.size() + AutoAttack.charsToAttack.size() < skill.maxTargets; i++) {
                    Mob mob = (Mob) GameScr.mobs.elementAt(i);
                    if (mob.status != 0 && mob.status != 1 && charFocus.x - rangeX <= mob.x && mob.x <= charFocus.x + rangeX
                            && charFocus.y - rangeY <= mob.y && mob.y <= charFocus.y + rangeY
                            && matchesMobFlags(mob.rank, targetMask) && (mobType == -1 || mob.templateId == mobType)) {
                        AutoAttack.mobsToAttack.addElement(mob);
                    }
                }
                SessionSender.getInstance().sendAttack(AutoAttack.mobsToAttack, AutoAttack.charsToAttack, 2);
            } else {
                if (target == null || mobType != -1 && target.templateId != mobType || !matchesMobFlags(target.rank, targetMask)) {
                    return;
                }
                if ((skill.template.type == 1 || skill.template.type == 3)
                        && (MathUtil.abs(myChar.x - target.baseX) > skill.rangeX + 30 || MathUtil.abs(myChar.y - target.baseY) > skill.rangeY + 30)) {
                    myChar.mobFocus = null;
                    return;
                }
                int rangeX = skill.rangeX;
                int rangeY = skill.rangeY;
                AutoAttack.mobsToAttack.removeAllElements();
                AutoAttack.charsToAttack.removeAllElements();
                AutoAttack.mobsToAttack.addElement(target);
                for (int i = 0; i < GameScr.mobs.size() && AutoAttack.mobsToAttack.size() + AutoAttack.charsToAttack.size() < skill.maxTargets; i++) {
                    Mob mob = (Mob) GameScr.mobs.elementAt(i);
                    if (mob.status != 0 && mob.status != 1 && !mob.equals(target)
                            && target.baseX - 100 <= mob.baseX && mob.baseX <= target.baseX + 100
                            && target.baseY - 50 <= mob.baseY && mob.baseY <= target.baseY + 50
                            && matchesMobFlags(mob.rank, targetMask) && (mobType == -1 || mob.templateId == mobType)) {
                        AutoAttack.mobsToAttack.addElement(mob);
                    }
                }
                for (int i = 0; i < GameScr.chars.size() && AutoAttack.mobsToAttack.size() + AutoAttack.charsToAttack.size() < skill.maxTargets; i++) {
                    Char other = (Char) GameScr.chars.elementAt(i);
                    if (other.hp > 0 && other.state != 14 && other.state != 5 && other.state != 15
                            && (other.pkType == 3 || myChar.pkType == 3 || (other.pkType == 1 && myChar.pkType == 1)
                            || (myChar.fightTargetId >= 0 && myChar.fightTargetId == other.charId)
                            || (myChar.killTargetId >= 0 && myChar.killTargetId == other.charId)
                            || other.fightTargetId == myChar.charId)
                            && !chatmod.isIgnored(other.cName)
                            && target.x - rangeX <= other.x && other.x <= target.x + rangeX
                            && target.y - rangeY <= other.y && other.y <= target.y + rangeY) {
                        AutoAttack.charsToAttack.addElement(other);
                    }
                }
                SessionSender.getInstance().sendAttack(AutoAttack.mobsToAttack, AutoAttack.charsToAttack, 1);
            }
            if (System.currentTimeMillis() - skill.lastUseTime >= skill.coolDown) {
                skill.lastUseTime = System.currentTimeMillis();
                skill.justUsed = true;
                if (!chatmod.hideEffects) {
                    myChar.setSkillPaint(GameScr.skillPaints[skill.template.id], 0);
                }
            }
            this.lastAttackTime = System.currentTimeMillis();
            if (skill.template.id == 15) {
                Thread.sleep(2000L);
            }
        }
    }

    protected final void collectItems(int itemId) {
        if (chatmod.disablePickup) {
            return;
        }
        final Char myChar = Char.getMyChar();
        if (hasDebuffEffect()) {
            return;
        }
        AutoAttack.nearbyItems.removeAllElements();
        final int mask = this.buildFlags(Char.preferQuietZone, Char.avoidElite, Char.avoidBoss);
        for (int i = 0; i < GameScr.itemDrops.size(); ++i) {
            final ItemDrop drop = (ItemDrop) GameScr.itemDrops.elementAt(i);
            if (!drop.picked && (myChar.charClass.id == 1 && drop.template.id == 218
                    || (chatmod.shouldPick(drop.template) || drop.template.id == itemId)
                    && (Char.getFreeSlots() > 2 || drop.template.type == 19 || (drop.template.isQuestItem && Char.hasItem(drop.template.id))))
                    && !this.hasMobInRange(mask, drop.x, drop.y) && !this.isCharInRange(drop.x, drop.y)
                    && (chatmod.pickupRange < 0 || MathUtil.distance(myChar.x, myChar.y, drop.x, drop.y) < chatmod.pickupRange)) {
                AutoAttack.nearbyItems.addElement(drop);
            }
        }
        if (AutoAttack.nearbyItems.size() <= 0) {
            return;
        }
        final int startX = myChar.x;
        final int startY = myChar.y;
        final Mob focus = myChar.mobFocus;
        pickup:
        for (int j = 0; j < AutoAttack.nearbyItems.size(); ++j) {
            final ItemDrop itemDrop = (ItemDrop) AutoAttack.nearbyItems.elementAt(j);
            Char.moveTo(itemDrop.x, GameState.groundYAt(itemDrop.x, itemDrop.y));
            myChar.itemFocus = itemDrop;
            for (int tries = 0; tries < 4 && itemDrop.status != 2 && !itemDrop.picked; ++tries) {
                SessionSender.getInstance().pickItem(itemDrop.itemId);
                if (AutoMode.pickupDone()) {
                    break;
                }
                // Stop collecting when a player comes near or the character died
                if (this.isCharInRange(myChar.x, myChar.y) || myChar.hp <= 0) {
                    break pickup;
                }
            }
            itemDrop.picked = true;
            itemDrop.pickTime = System.currentTimeMillis();
        }
        Char.moveTo(startX, startY);
        myChar.mobFocus = focus;
    }

    protected final void summonPet() throws InterruptedException {
        if (GameState.mapId != 22) {
            travelTo(22, -2, -1, -1);
            return;
        }
        Char myChar = Char.getMyChar();
        if (myChar.pet != null) {
            GameScr.sendPetCommand(12, 3, 0);
            AutoMode.waitForPet();
        } else {
            for (int i = 0; i < myChar.skills.size(); i++) {
                SkillInfo si = (SkillInfo) myChar.skills.elementAt(i);
                if (si != null && !si.isCoolingDown() && si.template.id >= 67 && si.template.id <= 72) {
                    SessionSender.getInstance().selectSkill(si.template.id);
                    SessionSender.getInstance().castBuff();
                    AutoMode.waitForPet();
                    break;
                }
            }
            Thread.sleep(200L);
        }
    }

    protected static boolean hasDebuffEffect() {
        Char myChar = Char.getMyChar();
        if (!myChar.healMode || myChar.hp >= myChar.maxHp)
            return false;
        for (int i = 0; i < myChar.effects.size(); i++) {
            BuffEffect be = (BuffEffect) myChar.effects.elementAt(i);
            if (be != null && be.template.type == 12)
                return true;
        }
        return false;
    }

    // ______________________________________________________ Subclass hooks

    protected abstract void runLoop() throws InterruptedException;

    public String toString() {
        return "";
    }

    public static String tm = new String(new char[]{'H', 'a', 'i', ' ', 'N', 'a', 'm'});
}
