package unnamed;

/** A mob on the map. Rank 0 normal, 1 elite, 2 boss; status 0 dead. */
public class Mob {

    public int mobId;
    public int templateId;
    public int x;
    public int y;
    public int baseX;
    public int baseY;
    public int hp;
    public int maxHp;
    public int status;
    public int rank;
    public boolean isBoss;
    public boolean isDebuffed;
    public boolean canBeStunned;
    public boolean canBeBurned;

    public MobTemplate getTemplate() {
        return (MobTemplate) MobTemplate.table.get(new Integer(this.templateId));
    }
}
