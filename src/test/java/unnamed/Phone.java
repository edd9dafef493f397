package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import main.GameCanvas;
import org.microemu.app.Headless;
import stub.LocalServer;

/** Test helper: the game running headless in MicroEmulator, with the server stand-in's printed requests. */
final class Phone {

    /**
     * This is the shared world for every test; world() appends my char and the test's own lines.
     */
    static final String MAP = "map id=1 ground=0:1200:240 safeY=240 zones=4,0,9,2,7,1,3 x=50\n"
            + "map id=22 ground=0:600:200 safeY=200 zones=1\nmap id=23 ground=0:600:200 safeY=200 zones=1\n"
            + "skill id=1 type=1 rangeX=80 rangeY=40 maxTargets=3 coolDown=500 paint=1\neffect id=1 type=0\n"
            + "mobtemplate id=5 hp=100\nnpc id=50 type=13 map=1 x=60 y=240\n";
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static LocalServer server;

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        final PrintStream console = System.out;
        System.setOut(new PrintStream(console) {
            public void write(byte[] bytes, int offset, int length) {
                super.write(bytes, offset, length);
                // The lock is needed because the bot and game threads print while tests read or
                // reset.
                synchronized (printed) {
                    printed.write(bytes, offset, length);
                }
            }
        });
        System.setProperty("session", "stub.LocalServer");
        Headless.main(new String[]{"--usesystemclassloader", "main.GameMidlet"});
        // This waits for two frames so the game loop is running before any test drives it.
        while (GameCanvas.gameTick < 2) {
            Thread.sleep(20L);
        }
        waitForBot();
        server = new LocalServer();
        SessionSender.getInstance().connect(server);
    }

    /** Loads the test map with my char (its words override the defaults) and the given lines. */
    static void world(String me, String lines) {
        server.load(MAP + "me id=1 name=Toi map=1 x=100 y=240 maxHp=500 skill=1 home=22 bag=10 " + me + "\n" + lines);
        synchronized (printed) {
            // Clearing here means each run returns only the requests made after this world was
            // loaded.
            printed.reset();
        }
    }

    /** Applies the settings (attacking normal mobs unless they say otherwise) with no mode running. */
    static void settings(String text) {
        // preferQuietZone=true comes first, so a later line in text can override it.
        chatmod.apply("preferQuietZone=true\n" + text);
    }

    /** Starts the mode as the settings would, and waits until the credit check has stopped it. */
    static String run(AutoAttack mode) throws Exception {
        AutoMode.start(mode);
        waitForBot();
        return requests();
    }

    static void waitForBot() throws Exception {
        Object[] threads = Thread.getAllStackTraces().keySet().toArray();
        for (int i = 0; i < threads.length; i++) {
            // Bot threads are found by the name "bot", and each is given up to 20 seconds to
            // finish.
            if ("bot".equals(((Thread) threads[i]).getName())) {
                ((Thread) threads[i]).join(20000L);
            }
        }
        // This stops a mode still running after the timeout, so the next test starts idle.
        AutoMode.stopAll();
    }

    static String requests() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** Waits for n frames of the game's loop; on return the loop sleeps, so input can be set. */
    static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // A frame has passed once gameTick changes; five seconds without a change fails the
            // test.
            int tick = GameCanvas.gameTick;
            long end = System.currentTimeMillis() + 5000L;
            while (GameCanvas.gameTick == tick) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the game loop has stopped");
                }
                Thread.sleep(2L);
            }
        }
    }

    static void key(int index) throws InterruptedException {
        frames(1);
        // The key is set while the loop sleeps, and the next frame lets the game read it.
        GameCanvas.keyStates[index] = true;
        frames(1);
    }
}
