package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Wraps the lcdui Graphics that the screens draw on. */
public final class mGraphics {

    /**
     * All drawing and translation go through this one Graphics, so translate moves the origin for
     * later draws.
     */
    public final Graphics g;

    public mGraphics(Graphics g) {
        this.g = g;
    }

    public void translate(int x, int y) {
        this.g.translate(x, y);
    }

    public int getTranslateX() {
        return this.g.getTranslateX();
    }

    public int getTranslateY() {
        return this.g.getTranslateY();
    }

    /** Draws an image; anchor 0 is the top left corner. A missing image draws nothing. */
    public void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            // Anchor 0 becomes TOP|LEFT, and any other anchor is passed to lcdui unchanged.
            this.g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }
}
