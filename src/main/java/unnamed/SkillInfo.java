/*
 * Holds a learnt skill's reach, target count and cooldown; isCoolingDown compares the time since
 * lastUseTime with coolDown.
 */
package unnamed;

/** A skill my character has learnt. */
public class SkillInfo {

    public SkillTemplate template;
    public int rangeX;
    public int rangeY;
    public int maxTargets;
    public int coolDown;
    public long lastUseTime;
    public boolean justUsed;

    public boolean isCoolingDown() {
        return System.currentTimeMillis() - this.lastUseTime < this.coolDown;
    }
}
