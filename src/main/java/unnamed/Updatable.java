package unnamed;

/** Something the frame loop runs and draws every frame. */
public interface Updatable {

    void update();

    /**
     * Draws on the frame's graphics, while update carries the frame's logic.
     */
    void paint(mGraphics g);
}
