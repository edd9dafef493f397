package unnamed;

import main.GameCanvas;

/** The input a menu was opened or closed with. */
public final class MenuState {

    /** Drops the keys and the pointer release, so they are not handled again by the next screen. */
    public static void reset() {
        GameCanvas.flushInput();
        GameCanvas.resetInput();
    }
}
