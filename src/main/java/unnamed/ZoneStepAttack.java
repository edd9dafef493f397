package unnamed;

/** Fights on the start map, stepping through its zones five at a time; no pickup. */
public final class ZoneStepAttack extends AutoAttack {

    protected void runLoop() throws InterruptedException {
        // Reviving comes first, then travel to the start map, and fighting happens only once
        // there.
        if (isMyCharUnavailable()) {
            handleRevive(true);
        } else if (GameState.mapId != targetMap) {
            travelTo(targetMap, -1, -1, -1);
        } else {
            // The flags are read from the Char settings on each pass.
            runAutoAttackCycle(-1, buildFlags(Char.preferQuietZone, Char.avoidElite, Char.avoidBoss));
        }
    }
}
