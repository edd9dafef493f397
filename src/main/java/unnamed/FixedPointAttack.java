package unnamed;

/** Fights at the start map, zone and point, and picks up. */
public final class FixedPointAttack extends AutoAttack {

    protected void runLoop() throws InterruptedException {
        if (isMyCharUnavailable()) {
            handleRevive(true);
        } else if (GameState.mapId != targetMap || GameState.zoneId != targetZone) {
            travelTo(targetMap, targetZone, lastX, lastY);
        } else {
            runAutoAttackCycle(-1, buildFlags(Char.preferQuietZone, Char.avoidElite, Char.avoidBoss));
            collectItems(-1);
        }
    }
}
