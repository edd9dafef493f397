package unnamed;

/** Fights like FixedPointAttack, using every ready buff, and first calls its pet when it has none out. */
public final class BuffingAttack extends AutoAttack {

    protected void runLoop() throws InterruptedException {
        if (isMyCharUnavailable()) {
            handleRevive(true);
        } else if (Char.getMyChar().pet == null && Char.autoSummonPet) {
            summonPet();
        } else if (GameState.mapId != targetMap || GameState.zoneId != targetZone) {
            travelTo(targetMap, targetZone, lastX, lastY);
        } else {
            runAutoAttackCycle(-1, buildFlags(Char.preferQuietZone, Char.avoidElite, Char.avoidBoss));
            collectItems(-1);
        }
    }
}
