package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Session;
import unnamed.SessionSender;
import unnamed.chatmod;

/**
 * The game. It shows the game screen, connects to the server session that the "session" JAD
 * attribute or system property names, and applies the bot settings file.
 */
public class GameMidlet extends MIDlet {

    public static GameMidlet instance;

    protected void startApp() {
        if (instance != null) {
            return;
        }
        instance = this;
        GameCanvas canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
        String session = this.getAppProperty("session");
        if (session == null) {
            session = System.getProperty("session");
        }
        try {
            SessionSender.getInstance().connect((Session) Class.forName(session).newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatmod.applyFile();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
