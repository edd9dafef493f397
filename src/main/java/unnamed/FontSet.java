package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A font and its colour. */
public final class FontSet {

    public static FontSet normalFont = new FontSet(0xFFFFFF);
    public static FontSet selectedFont = new FontSet(0xFFD800);

    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final int color;

    private FontSet(int color) {
        this.color = color;
    }

    public int stringWidth(String text) {
        return this.font.stringWidth(text);
    }

    /** Draws the text with its top at y; align 0 is left, 1 right and 2 centred on x. */
    public void draw(mGraphics g, String text, int x, int y, int align) {
        g.g.setFont(this.font);
        g.g.setColor(this.color);
        int anchor = align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER;
        g.g.drawString(text, x, y, anchor | Graphics.TOP);
    }

    /** Word-wraps the text into lines no wider than width; a word that is too long is cut. */
    public String[] truncate(String text, int width) {
        ObjectList lines = new ObjectList();
        int start = 0;
        while (start < text.length()) {
            int end = start + 1;
            while (end < text.length() && this.font.substringWidth(text, start, end + 1 - start) <= width) {
                end++;
            }
            if (end < text.length()) {
                int space = text.lastIndexOf(' ', end);
                if (space > start) {
                    end = space;
                }
            }
            lines.addElement(text.substring(start, end).trim());
            start = end;
            while (start < text.length() && text.charAt(start) == ' ') {
                start++;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
