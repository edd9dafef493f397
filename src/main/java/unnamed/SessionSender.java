/*
 * Turns each game action into one named request with boxed int or text arguments and hands it to
 * the session given to connect, through one shared instance. Until connect is called, or after it
 * is given null, every request is dropped without error. The zone and map changes also raise
 * GameState.loading before they send.
 */
package unnamed;

/** Sends the client's requests to the connected session, one message each. */
public final class SessionSender {

    /**
     * Created with the class, so getInstance never returns null and all callers share one session.
     */
    private static SessionSender instance = new SessionSender();
    private Session session;

    public static SessionSender getInstance() {
        return instance;
    }

    public void connect(Session session) {
        this.session = session;
    }

    /**
     * Every public request passes through here; a null session drops it quietly, so callers need
     * no check.
     */
    private void send(String command, Object[] args) {
        if (this.session != null) {
            this.session.send(command, args);
        }
    }

    public void changePk(int pkType) {
        this.send("changePk", new Object[]{new Integer(pkType)});
    }

    public void requestZoneList() {
        this.send("requestZoneList", new Object[0]);
    }

    public void reviveInPlace() {
        this.send("reviveInPlace", new Object[0]);
    }

    public void returnHome() {
        this.send("returnHome", new Object[0]);
    }

    /** Asks for the zone, by the zone NPC or with the bag item at itemIndex (-1: none). */
    public void changeZone(int zoneId, int itemIndex) {
        // Set before sending, so the flag is already up if the session answers within send.
        GameState.loading = true;
        this.send("changeZone", new Object[]{new Integer(zoneId), new Integer(itemIndex)});
    }

    public void sendPartyChat(String text) {
        this.send("partyChat", new Object[]{text});
    }

    public void selectMob(int mobId) {
        this.send("selectMob", new Object[]{new Integer(mobId)});
    }

    public void useItem(int index) {
        this.send("useItem", new Object[]{new Integer(index)});
    }

    public void reviveMember(int charId) {
        this.send("reviveMember", new Object[]{new Integer(charId)});
    }

    public void selectSkill(int skillId) {
        this.send("selectSkill", new Object[]{new Integer(skillId)});
    }

    public void castBuff() {
        this.send("castBuff", new Object[0]);
    }

    /** Attacks the mobs and players; type 1 when a mob is the main target, 2 when a player is. */
    public void sendAttack(ObjectList mobs, ObjectList chars, int type) {
        // The two lists and the type make one request; BotTest expects it printed as, for example,
        // "attack [2,3] [] 1".
        this.send("attack", new Object[]{mobs.clone(), chars.clone(), new Integer(type)});
    }

    public void pickItem(int itemId) {
        this.send("pickItem", new Object[]{new Integer(itemId)});
    }

    public void move(int x, int y) {
        this.send("move", new Object[]{new Integer(x), new Integer(y)});
    }

    public void changeMap(int mapId) {
        // Raised before the request, as in changeZone.
        GameState.loading = true;
        this.send("changeMap", new Object[]{new Integer(mapId)});
    }

    public void petCommand(int command, int arg1, int arg2) {
        this.send("petCommand", new Object[]{new Integer(command), new Integer(arg1), new Integer(arg2)});
    }
}
