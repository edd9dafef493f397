package unnamed;

/** Fights on the start map and zone wherever the mobs are; a party follower keeps to its leader. */
public final class DirectMoveAttack extends AutoAttack {

    protected void runLoop() throws InterruptedException {
        if (isMyCharUnavailable()) {
            handleRevive(true);
        } else if (GameState.mapId != targetMap || GameState.zoneId != targetZone) {
            travelTo(targetMap, targetZone, -1, -1);
        } else {
            if (isPartyFollower()) {
                Char leader = ((ChatEntry) GameScr.partyMembers.firstElement()).member;
                if (leader != null) {
                    Char.moveTo(leader.x, leader.y);
                }
            }
            runAutoAttackCycle(-1, buildFlags(Char.preferQuietZone, Char.avoidElite, Char.avoidBoss));
            collectItems(-1);
        }
    }
}
