/*
 * Drives the command strip through the running game loop one frame at a time, setting the canvas's
 * key, pointer and tick fields between frames and reading the menu's private fields by reflection.
 * Each test starts with the strip closed and no saved pages, and ends with touch mode back on. Key
 * 12 opens the strip; the tests then check layout, key and touch selection, scrolling, painting,
 * and the commands that save, delete and apply pages.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.GameCanvas;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 13-18: the command strip as the game screen opens it, driven frame by frame, and its rules. */
public class StripTest {

    /**
     * The game screen's own menu, so the tests see exactly what the loop updates and draws.
     */
    private final CommandListMenu menu = GameScr.gI().menu;

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    @Before
    public void noPages() throws Exception {
        // The frame wait returns with the loop asleep, so the strip is closed and pages removed
        // between frames.
        Phone.frames(1);
        this.menu.active = false;
        PageStore store = PageStore.getInstance();
        while (store.pages.size() > 0) {
            // Removing element 0 each pass ends the loop once the list is empty.
            store.removePage(((SavedPage) store.pages.elementAt(0)).name);
            store.pages.removeElementAt(0);
        }
    }

    @After
    public void touchPhone() {
        // Tests that switch to key mode get touch mode back for the next test.
        GameCanvas.touchMode = true;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Reads a private CommandListMenu field; ints come back boxed.
        Field field = CommandListMenu.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private int intField(String name) throws Exception {
        return ((Integer) field(this.menu, name)).intValue();
    }

    private String[] labels() throws Exception {
        ObjectList commands = (ObjectList) field(this.menu, "commands");
        String[] labels = new String[commands.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((Command1) commands.elementAt(i)).label;
        }
        return labels;
    }

    private static void press(int x, int y) throws InterruptedException {
        // The change is made between two frame waits, so the loop sees it in one frame before the
        // test reads the result.
        Phone.frames(1);
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
        GameCanvas.pointerPressed = true;
        Phone.frames(1);
    }

    private static void release() throws InterruptedException {
        Phone.frames(1);
        GameCanvas.pointerPressed = false;
        GameCanvas.pointerReleased = true;
        Phone.frames(1);
    }

    private void openWithCommands(int count) throws InterruptedException {
        ObjectList commands = new ObjectList();
        for (int i = 0; i < count; i++) {
            // Commands with no action labelled "Lệnh 0", "Lệnh 1" and so on; only their count
            // matters for layout.
            commands.addElement(new Command1("Lệnh " + i, null, 0, null));
        }
        Phone.frames(1);
        this.menu.open(commands);
    }

    @Test
    public void job13LeftSoftKeyOpensThePagesStripCentredWithLongLabelsWrapped() throws Exception {
        // With no pages the strip shows two buttons, 120 px in all, centred.
        Phone.key(12);
        assertTrue(this.menu.active);
        assertArrayEquals(new String[]{Strings.newPage, Strings.settings}, this.labels());
        assertEquals((GameCanvas.screenWidth - 120) / 2, this.intField("startX"));

        PageStore.getInstance().addPage("mode=");
        Phone.frames(1);
        this.menu.active = false;
        Phone.key(12);
        // One saved page makes three buttons, 180 px, and the strip must start at x=1.
        assertArrayEquals(new String[]{"Trang 1", Strings.newPage, Strings.settings}, this.labels());
        assertEquals(1, this.intField("startX"));

        Command1 longLabel = new Command1("Đánh quái theo tọa độ đã lưu", 0);
        ObjectList commands = new ObjectList();
        commands.addElement(longLabel);
        this.menu.open(commands);
        // A long label is wrapped into lines no wider than 52 px.
        assertTrue(longLabel.lines.length > 1);
        for (int i = 0; i < longLabel.lines.length; i++) {
            assertTrue(FontSet.normalFont.stringWidth(longLabel.lines[i]) <= 52);
        }
        this.menu.open(new ObjectList());
        assertTrue(this.menu.active);
    }

    @Test
    public void job14KeysMoveWrapScrollRunTwoFramesLaterAndClose() throws Exception {
        GameCanvas.touchMode = false;
        PageStore.getInstance().addPage("mode=");
        Phone.key(12);
        assertEquals(0, this.menu.selectedIndex);
        // Key 6 steps right; reaching index 2 scrolls so the third button's right edge at 180
        // meets the screen edge.
        Phone.key(6);
        Phone.key(6);
        assertEquals(2, this.menu.selectedIndex);
        assertEquals(180 - GameCanvas.screenWidth, this.intField("scrollPos"));
        // Right from the last button wraps to 0; key 4 twice goes 0, 2, 1.
        Phone.key(6);
        assertEquals(0, this.menu.selectedIndex);
        Phone.key(4);
        Phone.key(4);
        assertEquals(1, this.menu.selectedIndex);
        // Key 5 fires, but the command runs two frames later; index 1 is the new-page button,
        // which saves "Trang 2".
        Phone.key(5);
        assertTrue(this.menu.active);
        Phone.frames(2);
        assertFalse(this.menu.active);
        assertTrue(PageStore.getInstance().isSaved("Trang 2"));

        Phone.key(12);
        // Key 13 closes without running anything, so two pages remain.
        Phone.key(13);
        assertFalse(this.menu.active);
        assertEquals(2, PageStore.getInstance().pages.size());
    }

    @Test
    public void job15TapRunsAfterTenFramesAndAReleaseOutsideCloses() throws Exception {
        Phone.key(12);
        // 30 px into the strip lands on the first button.
        int x = this.intField("startX") + 30;
        int y = this.intField("startY") + 30;
        press(x, y);
        release();
        assertEquals(0, this.menu.selectedIndex);
        // The tapped command runs ten frames on: still open after 8 more, closed after 2.
        Phone.frames(8);
        assertTrue(this.menu.active);
        Phone.frames(2);
        assertFalse(this.menu.active);
        assertTrue(PageStore.getInstance().isSaved("Trang 1"));

        Phone.key(12);
        Phone.frames(1);
        // A release at (2,2), outside the strip, closes it and runs nothing.
        GameCanvas.pointerX = 2;
        GameCanvas.pointerY = 2;
        GameCanvas.pointerReleased = true;
        Phone.frames(1);
        assertFalse(this.menu.active);
        assertEquals(1, PageStore.getInstance().pages.size());

        // a tap on the last button of a narrow strip, let go just past its right edge
        this.openWithCommands(2);
        // 110 px in is inside the second 60 px button; letting go 15 px past its right edge still
        // selects it and runs it.
        press(this.intField("startX") + 110, y);
        GameCanvas.pointerPressed = false;
        GameCanvas.pointerX += 15;
        GameCanvas.pointerReleased = true;
        Phone.frames(1);
        assertEquals(1, this.menu.selectedIndex);
        Phone.frames(10);
        assertFalse(this.menu.active);
    }

    @Test
    public void touchLongPressSelectsDragScrollsAndSpringsBackAndFlingDecays() throws Exception {
        this.openWithCommands(5);
        // Five buttons are 300 px wide, so this is the furthest the strip scrolls.
        int maxScroll = 300 - GameCanvas.screenWidth;
        int x = this.intField("startX") + 90;
        int y = this.intField("startY") + 30;
        press(x, y);
        // Holding on the second button for seven frames selects it.
        Phone.frames(7);
        assertEquals(1, this.menu.selectedIndex);

        GameCanvas.pointerX = x - 20;
        Phone.frames(1);
        // Dragging 20 px left cancels the selection and scrolls by the drag.
        assertEquals(-1, this.menu.selectedIndex);
        assertEquals(20, this.intField("scrollPos"));
        GameCanvas.pointerX = x - 20 - maxScroll - 20;
        Phone.frames(1);
        GameCanvas.pointerX -= 20;
        Phone.frames(1);
        // Dragged past the end, the strip overshoots to maxScroll + 50 while its target stays
        // maxScroll, then springs back within 30 frames after release.
        assertEquals(maxScroll + 50, this.intField("scrollPos"));
        assertEquals(maxScroll, this.intField("scrollTarget"));
        release();
        Phone.frames(30);
        assertEquals(maxScroll, this.intField("scrollPos"));
        assertTrue(this.menu.active);

        press(x, y);
        for (int i = 1; i <= 3; i++) {
            // Moving right 15 px a frame, then letting go, flings with negative velocity that
            // decays to zero in 30 frames, scrolling back over 20 px but not past the start.
            GameCanvas.pointerX = x + 15 * i;
            Phone.frames(1);
        }
        release();
        Phone.frames(1);
        assertTrue(this.intField("flingVelocity") < 0);
        Phone.frames(30);
        assertEquals(0, this.intField("flingVelocity"));
        int scrolled = maxScroll - this.intField("scrollPos");
        assertTrue(scrolled > 20 && scrolled <= maxScroll);
    }

    @Test
    public void job16FireOnASavedPageDeletesItAndRebuildsTheStrip() throws Exception {
        GameCanvas.touchMode = false;
        SavedPage page = PageStore.getInstance().addPage("mode=");
        Phone.key(12);
        // Firing on the saved page, the first button, deletes it from the store and the "pages"
        // record store and rebuilds the strip while it stays open.
        Phone.key(5);
        assertTrue(this.menu.active);
        assertFalse(PageStore.getInstance().isSaved(page.name));
        assertArrayEquals(new String[]{Strings.newPage, Strings.settings}, this.labels());
        RecordStore rs = RecordStore.openRecordStore("pages", true);
        assertEquals(0, rs.getNumRecords());
        rs.closeRecordStore();
    }

    @Test
    public void job17PaintsButtonsTheSelectedOneAndBlinksSavedPageNames() throws Exception {
        PageStore.getInstance().addPage("mode=");
        Phone.key(12);
        // With button 1 selected, the fills at x=3 and x=63 must be the plain and the selected
        // colours.
        this.menu.selectedIndex = 1;
        Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        int buttonY = this.intField("topY") + 3;
        int[] pixel = new int[1];
        this.menu.paint(new mGraphics(screen.getGraphics()));
        screen.getRGB(pixel, 0, 1, 3, buttonY, 1, 1);
        assertEquals(0x3C465A, pixel[0] & 0xFFFFFF);
        screen.getRGB(pixel, 0, 1, 63, buttonY, 1, 1);
        assertEquals(0xC88C28, pixel[0] & 0xFFFFFF);

        // Saved page names blink: the highlight colour appears at tick 7 but not at tick 2.
        assertTrue(this.highlightedPixels(screen, 7) > 0);
        assertEquals(0, this.highlightedPixels(screen, 2));
    }

    private int highlightedPixels(Image screen, int tick) throws Exception {
        Phone.frames(1);
        // Set just after a frame, so the paint below sees this tick before the loop moves it on.
        GameCanvas.gameTick = tick;
        this.menu.paint(new mGraphics(screen.getGraphics()));
        int[] pixels = new int[58 * 58];
        // Samples a 58 by 58 block where the first button sits.
        screen.getRGB(pixels, 0, 58, 2, this.intField("topY") + 1, 58, 58);
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == 0xFFD800) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void job18PageOpensItsSettingsAndModeAndSettingsReapplyTheFile() throws Exception {
        GameCanvas.touchMode = false;
        Phone.world("", "mob id=1 template=5 map=1 x=300 y=240");
        PageStore.getInstance().addPage("mode=ZoneStepAttack\npreferQuietZone=true\nhideEffects=true");
        Phone.key(12);
        // The second key 12 runs the first button, the saved page, which applies its text and
        // starts ZoneStepAttack.
        Phone.key(12);
        Phone.frames(2);
        assertTrue(chatmod.hideEffects);
        Phone.waitForBot();
        assertTrue(Phone.requests().indexOf("server < attack [1] [] 1") >= 0);

        // Command 12008 applies the bundled settings file again, which turns hideEffects off and
        // starts no mode.
        GameScr.gI().runCommand(12008, null);
        assertFalse(chatmod.hideEffects);
        assertTrue(chatmod.settingsText.startsWith("# Bot settings"));
        Phone.waitForBot();
        assertNull(chatmod.activeMode);
    }
}
