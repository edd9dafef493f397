package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameScr;
import unnamed.mGraphics;

/** The phone screen: runs the frame loop and keeps the state of the keys and the pointer. */
public class GameCanvas extends Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchMode;
    public static int gameTick;
    /** By keypad digit: UP 2, LEFT 4, FIRE 5, RIGHT 6, DOWN 8; left soft key 12, right soft key 13. */
    public static boolean[] keyStates = new boolean[14];
    public static int pointerX;
    public static int pointerY;
    /** The pointer is held down. */
    public static boolean pointerPressed;
    /** The pointer was let go this frame. */
    public static boolean pointerReleased;

    public GameCanvas() {
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        touchMode = this.hasPointerEvents();
    }

    public void run() {
        while (true) {
            GameScr.gI().update();
            this.repaint();
            this.serviceRepaints();
            gameTick++;
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        GameScr.gI().paint(new mGraphics(g));
    }

    protected void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean pointerInside(int x, int y, int width, int height) {
        return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
    }

    public static void flushInput() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
    }

    public static void resetInput() {
        pointerReleased = false;
    }

    protected void keyPressed(int keyCode) {
        int index = -1;
        if (keyCode == -6) {
            index = 12;
        } else if (keyCode == -7) {
            index = 13;
        } else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            index = keyCode - KEY_NUM0;
        } else {
            int action = this.getGameAction(keyCode);
            index = action == UP ? 2 : action == LEFT ? 4 : action == FIRE ? 5 : action == RIGHT ? 6 : action == DOWN ? 8 : -1;
        }
        if (index >= 0) {
            keyStates[index] = true;
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerPressed = true;
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerPressed = false;
        pointerReleased = true;
    }
}
