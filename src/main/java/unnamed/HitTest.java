package unnamed;

import main.GameCanvas;

/** Pointer hits on the soft-key bar's commands. */
public final class HitTest {

    public static int margin = Layout.bottomBarHeight;

    /** True when the pointer was released on the command's box, 70 px wide and as tall as the bar. */
    public static boolean isPressed(Command1 command) {
        return command != null && GameCanvas.pointerReleased && GameCanvas.pointerInside(command.x, command.y, 70, margin);
    }
}
