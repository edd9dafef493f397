package unnamed;

/** A command of a menu: a label, an action and what it acts on. */
public class Command1 {

    public String label;
    /** The label split into lines that fit the button, or null when it fits as it is. */
    public String[] lines;
    public int actionId;
    /** The menu that handles the action; any other target hands it to the game screen. */
    public Object target;
    public Object param;
    public int x;
    public int y;

    public Command1(String label, int actionId) {
        this.label = label;
        this.actionId = actionId;
    }

    public Command1(String label, int x, int y) {
        this.label = label;
        this.x = x;
        this.y = y;
    }

    public Command1(String label, Object target, int actionId, Object param) {
        this.label = label;
        this.target = target;
        this.actionId = actionId;
        this.param = param;
    }

    public void execute() {
        if (this.target instanceof CommandListMenu) {
            ((CommandListMenu) this.target).handleAction(this.actionId, this.param);
        } else {
            GameScr.gI().runCommand(this.actionId, this.param);
        }
    }
}
