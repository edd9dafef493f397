/*
 * Shows a list of commands as a row of 60-by-60 buttons along the bottom of the screen, which the
 * user can step through with keys or drag, fling and tap with the pointer. open lays out the row
 * and resets the scroll. update turns each frame's key and pointer state into a selection, a
 * scroll target or a pending action. updateMomentum eases the drawn scroll position toward that
 * target and runs the chosen command once actionDelay counts down, and paint draws the row shifted
 * by that position. The scroll fields are static, so every instance shares one scroll state, set
 * by the most recent open.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class CommandListMenu implements Updatable {

    /**
     * While false, update returns at once; it is cleared when the menu closes or a delayed command
     * runs.
     */
    public boolean active;
    private ObjectList commands;
    /**
     * Index of the highlighted command, or -1 for none; touch mode opens with -1, and any pointer
     * movement during a drag sets it.
     */
    public int selectedIndex;
    /**
     * Left edge of the first button before scrolling: centred, but at least 1.
     */
    private int startX;
    private int startY;
    private int itemWidth;
    private int itemHeight;
    private int topY;
    /**
     * scrollTarget is the offset the row is eased toward and scrollPos the offset it is drawn at;
     * a drag can push scrollPos beyond 0 or maxScroll.
     */
    private static int scrollTarget;
    private static int scrollPos;
    /**
     * Largest scroll offset: total row width minus screen width, or 0 when the row fits.
     */
    private static int maxScroll;
    private static int scrollVelocity;
    private Command1 cancelCommand = new Command1(Strings.back, 0);
    private Command1 bottomCommand = GameCanvas.touchMode ? null : new Command1(Strings.select, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - HitTest.margin + 1);
    /**
     * Delete command offered for the highlighted item when its label names a saved page of type 2;
     * update rebuilds it on every call.
     */
    private Command1 pendingCommand = null;
    private static Image buttonImage = GameCanvas.loadImage("/hd/btnlBig0.png");
    private static Image selectedButtonImage = GameCanvas.loadImage("/hd/btnlBig1.png");
    /**
     * When set, key 13, the bottom command and a release off the row cannot close the menu.
     */
    boolean locked;
    /**
     * Passed to pointerInside with startX, startY and itemHeight to test whether the pointer is
     * over the row.
     */
    private int rightEdge;
    /**
     * Number of update calls the pointer has stayed pressed during the current drag.
     */
    private int dragFrames;
    /**
     * Pointer x where the drag began; it is set to -1000 once a long press or tap has chosen an
     * item, so the long-press check cannot repeat and the release is not taken as a tap.
     */
    private int dragStartX;
    /**
     * Last three pointer x positions, newest at index 0, used for drag steps and fling speed.
     */
    private int[] touchHistory = new int[3];
    private boolean dragging;
    /**
     * True when the current touch began while a fling was running; such a touch cannot count as a
     * tap or long press and starts no new fling.
     */
    private boolean wasFlinging;
    /**
     * Number of updateMomentum calls left before the highlighted command runs; 0 means none is
     * pending.
     */
    private int actionDelay;
    /**
     * Fling speed in hundredths of a pixel per updateMomentum call.
     */
    private int flingVelocity;
    private int springForce;
    /**
     * Holds the remainder below 16 between spring steps, so scrollPos advances in sixteenths of a
     * pixel.
     */
    private int springVelocity;

    public final void open(ObjectList commands) {
        this.locked = false;
        Globals.activeCommand = null;
        MenuState.reset();
        // An empty list leaves the menu as it was, apart from the unlock and the resets above.
        if (commands.size() == 0) {
            return;
        }
        this.commands = commands;
        this.itemWidth = 60;
        this.itemHeight = 60;
        for (int i = 0; i < commands.size(); i++) {
            Command1 c = (Command1) commands.elementAt(i);
            // Labels wider than the button less 8 pixels of padding get lines from truncate, and
            // paint draws those lines instead of the label.
            if (FontSet.normalFont.stringWidth(c.label) > this.itemWidth - 8) {
                c.lines = FontSet.normalFont.truncate(c.label, this.itemWidth - 8);
            }
        }
        // Example: 3 commands on a 240-pixel screen give (240 - 180) / 2 = 30, while 6 give -60,
        // which is clamped to 1.
        this.startX = (GameCanvas.screenWidth - commands.size() * this.itemWidth) / 2;
        if (this.startX <= 0) {
            this.startX = 1;
        }
        // Puts the row just above the bottom bar, 3 pixels higher in touch mode.
        this.startY = GameCanvas.screenHeight - this.itemHeight - (Layout.bottomBarHeight + 1);
        if (GameCanvas.touchMode) {
            this.startY -= 3;
        }
        this.topY = this.startY;
        this.active = true;
        this.selectedIndex = 0;
        // Example: 6 commands on 240 pixels give 360 - 240 = 120; 3 commands give -60, clamped to
        // 0.
        maxScroll = commands.size() * this.itemWidth - GameCanvas.screenWidth;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollPos = 0;
        scrollVelocity = 50;
        // Example: 6 commands on 240 pixels give min(359, 238) = 238.
        this.rightEdge = commands.size() * this.itemWidth - 1;
        if (this.rightEdge > GameCanvas.screenWidth - 2) {
            this.rightEdge = GameCanvas.screenWidth - 2;
        }
        if (GameCanvas.touchMode) {
            this.selectedIndex = -1;
        }
    }

    @Override
    public final void update() {
        if (!this.active) {
            return;
        }
        boolean selectionChanged = false;
        // Keys 2 and 4 move the highlight back and keys 8 and 6 move it forward, wrapping at both
        // ends.
        if (GameCanvas.keyStates[2] || GameCanvas.keyStates[4]) {
            selectionChanged = true;
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.commands.size() - 1;
            }
        } else if (GameCanvas.keyStates[8] || GameCanvas.keyStates[6]) {
            selectionChanged = true;
            this.selectedIndex++;
            if (this.selectedIndex > this.commands.size() - 1) {
                this.selectedIndex = 0;
            }
        } else if (GameCanvas.keyStates[5]) {
            // pendingCommand was built at the end of the previous update, from the previous
            // selection. It is read here before it is cleared below.
            if (this.pendingCommand != null) {
                if (this.pendingCommand.actionId > 0) {
                    if (this.pendingCommand.target == GameScr.gI()) {
                        GameScr.gI().runCommand(this.pendingCommand.actionId, this.pendingCommand.param);
                    } else {
                        this.handleAction(this.pendingCommand.actionId, this.pendingCommand.param);
                    }
                }
            } else {
                // With no pending delete, the highlighted command runs after two updateMomentum
                // calls.
                this.actionDelay = 2;
            }
        } else if (GameCanvas.keyStates[12]) {
            // The back command goes through handleAction only when its action id is positive;
            // otherwise this starts the same two-call delay as the select key.
            if (this.cancelCommand.actionId > 0) {
                this.handleAction(this.cancelCommand.actionId, this.cancelCommand.param);
            } else {
                this.actionDelay = 2;
            }
        } else if (!this.locked && (GameCanvas.keyStates[13] || HitTest.isPressed(this.bottomCommand))) {
            // Closing this way clears active without running any command.
            this.active = false;
            MenuState.reset();
        }
        this.pendingCommand = null;
        // Only for key navigation with a real selection: a delete command is prepared for the next
        // select press.
        if (GameScr.touchEnabled && !GameCanvas.touchMode && this.selectedIndex != -1) {
            Command1 selected = (Command1) this.commands.elementAt(this.selectedIndex);
            SavedPage sp;
            if ((sp = PageStore.getInstance().find(selected.label)) != null && sp.type == 2) {
                this.pendingCommand = new Command1(Strings.delete, this, 1000, sp);
            }
        }
        if (selectionChanged) {
            // Puts the right edge of the highlighted button at screen centre. Example: index 3 on
            // a 240-pixel screen gives 180 + 60 - 120 = 120, then clamped to 0..maxScroll.
            scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - GameCanvas.screenWidth / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            // Reaching either end, including by wraparound, snaps the drawn position there instead
            // of easing across the row.
            if (this.selectedIndex == this.commands.size() - 1 || this.selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
        // A release off the row that did not end a drag closes the menu and consumes the release.
        if (!this.locked && GameCanvas.pointerReleased && !GameCanvas.pointerInside(this.startX, this.startY, this.rightEdge, this.itemHeight) && !this.dragging) {
            this.dragStartX = 0;
            this.dragFrames = 0;
            this.dragging = false;
            this.active = false;
            GameCanvas.pointerReleased = false;
            return;
        }
        if (GameCanvas.pointerPressed) {
            // A press that lands on the row starts a drag and stops any fling, noting whether one
            // was running.
            if (!this.dragging && GameCanvas.pointerInside(this.startX, this.startY, this.rightEdge, this.itemHeight)) {
                for (int i = 0; i < this.touchHistory.length; i++) {
                    this.touchHistory[i] = GameCanvas.pointerX;
                }
                this.dragStartX = GameCanvas.pointerX;
                this.dragging = true;
                this.wasFlinging = this.flingVelocity != 0;
                this.flingVelocity = 0;
            } else if (this.dragging) {
                this.dragFrames++;
                // Long press: if the pointer stays at its start x for more than five frames, it
                // picks the item under it. Example: scrollTarget 60, pointer 100 and startX 1 give
                // (60 + 100 - 1) / 60 = 2.
                if (this.dragFrames > 5 && this.dragStartX == GameCanvas.pointerX && !this.wasFlinging) {
                    this.dragStartX = -1000;
                    this.selectedIndex = (scrollTarget + GameCanvas.pointerX - this.startX) / this.itemWidth;
                }
                int delta = GameCanvas.pointerX - this.touchHistory[0];
                // Any horizontal movement drops the highlight, turning the touch into a scroll.
                if (delta != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int i = this.touchHistory.length - 1; i > 0; i--) {
                    this.touchHistory[i] = this.touchHistory[i - 1];
                }
                this.touchHistory[0] = GameCanvas.pointerX;
                // The target follows the finger within range, while scrollPos moves at half speed
                // once it is past either end.
                if ((scrollTarget -= delta) < 0) {
                    scrollTarget = 0;
                }
                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    delta /= 2;
                }
                scrollPos -= delta;
            }
        }
        if (GameCanvas.pointerReleased && this.dragging) {
            int delta = GameCanvas.pointerX - this.touchHistory[0];
            GameCanvas.pointerReleased = false;
            // Tap: last step and total travel both under 20 pixels, with no fling stopped.
            // Scrolling halts where it is and the tapped item runs after 10 updateMomentum calls.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX - this.dragStartX) < 20 && !this.wasFlinging) {
                this.flingVelocity = 0;
                scrollTarget = scrollPos;
                this.dragStartX = -1000;
                this.selectedIndex = (scrollTarget + GameCanvas.pointerX - this.startX) / this.itemWidth;
                // Taps past the last button select the last command.
                if (this.selectedIndex >= this.commands.size()) {
                    this.selectedIndex = this.commands.size() - 1;
                }
                this.dragFrames = 0;
                this.actionDelay = 10;
            } else if (this.selectedIndex != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                this.actionDelay = 1;
            } else if (this.selectedIndex == -1 && !this.wasFlinging) {
                // An overscrolled row gets its target set to the nearest end, and the spring in
                // updateMomentum brings it back.
                if (scrollPos < 0) {
                    scrollTarget = 0;
                } else if (scrollPos > maxScroll) {
                    scrollTarget = maxScroll;
                } else {
                    // The three steps sum to pointerX minus touchHistory[2]. Only a swipe of more
                    // than 10 pixels flings, at a fixed speed of 1000 against the finger's
                    // direction; a move of +25 gives -1000.
                    delta = GameCanvas.pointerX - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                    if (delta > 10) {
                        delta = 10;
                    } else if (delta < -10) {
                        delta = -10;
                    } else {
                        delta = 0;
                    }
                    this.flingVelocity = -delta * 100;
                }
            }
            this.dragging = false;
            this.dragFrames = 0;
            GameCanvas.pointerReleased = false;
        }
        GameCanvas.flushInput();
        GameCanvas.resetInput();
    }

    @Override
    public final void paint(mGraphics g) {
        try {
            // Clears any translation left by earlier drawing, then shifts by scrollPos so each
            // button can be drawn at its unscrolled x.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-scrollPos, 0);
            // Touch mode draws at topY; key mode draws the same layout 23 pixels higher.
            if (GameCanvas.touchMode) {
                for (int i = 0; i < this.commands.size(); i++) {
                    if (i == this.selectedIndex) {
                        // Each button starts 1 pixel inside its 60-pixel slot, and the highlighted
                        // index uses the selected image.
                        g.drawImage(selectedButtonImage, this.startX + i * this.itemWidth + 1, this.topY + 1, 0);
                    } else {
                        g.drawImage(buttonImage, this.startX + i * this.itemWidth + 1, this.topY + 1, 0);
                    }
                    String[] lines;
                    if ((lines = ((Command1) this.commands.elementAt(i)).lines) == null) {
                        lines = new String[]{((Command1) this.commands.elementAt(i)).label};
                    }
                    // Centres the text block using 14-pixel lines; two lines give topY + (60 - 28)
                    // / 2 + 1 = topY + 17.
                    int lineY = this.topY + (this.itemHeight - lines.length * 14) / 2 + 1;
                    for (int li = 0; li < lines.length; li++) {
                        // Lines naming a saved page blink: ticks 6 to 9 of every 10 use
                        // selectedFont.
                        if (GameScr.touchEnabled) {
                            if (PageStore.getInstance().isSaved(lines[li])) {
                                if (GameCanvas.gameTick % 10 > 5) {
                                    FontSet.selectedFont.draw(g, lines[li], this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, lineY + li * 14, 2);
                                } else {
                                    FontSet.normalFont.draw(g, lines[li], this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, lineY + li * 14, 2);
                                }
                            } else {
                                FontSet.normalFont.draw(g, lines[li], this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, lineY + li * 14, 2);
                            }
                        } else {
                            FontSet.normalFont.draw(g, lines[li], this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, lineY + li * 14, 2);
                        }
                    }
                }
            } else {
                for (int i = 0; i < this.commands.size(); i++) {
                    if (i == this.selectedIndex) {
                        g.drawImage(selectedButtonImage, this.startX + i * this.itemWidth + 1, this.topY + 1 - 23, 0);
                    } else {
                        g.drawImage(buttonImage, this.startX + i * this.itemWidth + 1, this.topY + 1 - 23, 0);
                    }
                    String[] lines;
                    if ((lines = ((Command1) this.commands.elementAt(i)).lines) == null) {
                        lines = new String[]{((Command1) this.commands.elementAt(i)).label};
                    }
                    int lineY = this.topY + (this.itemHeight - lines.length * 14) / 2 + 1 - 23;
                    for (int li = 0; li < lines.length; li++) {
                        if (GameScr.touchEnabled) {
                            if (PageStore.getInstance().isSaved(lines[li])) {
                                if (GameCanvas.gameTick % 10 > 5) {
                                    FontSet.selectedFont.draw(g, lines[li], this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, lineY + li * 14, 2);
                                } else {
                                    FontSet.normalFont.draw(g, lines[li], this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, lineY + li * 14, 2);
                                }
                            } else {
                                FontSet.normalFont.draw(g, lines[li], this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, lineY + li * 14, 2);
                            }
                        } else {
                            FontSet.normalFont.draw(g, lines[li], this.startX + i * this.itemWidth + this.itemWidth / 2 - 2, lineY + li * 14, 2);
                        }
                    }
                }
            }
            // Resets translation so later drawing is unshifted; an exception skips this reset and
            // is only printed.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call once per frame: it advances any fling, eases scrollPos toward scrollTarget, and counts
     * down actionDelay to run the chosen command.
     */
    public final void updateMomentum() {
        if (this.flingVelocity != 0 && !this.dragging) {
            // The fling moves the target by a hundredth of its speed. Within range the drawn
            // position follows exactly; at an end the spring below eases it in.
            if ((scrollTarget += this.flingVelocity / 100) < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            // Speed decays by 10% per call and stops below 100; from 1000 the moves are 10, 9, 8,
            // 7, 6 pixels and so on.
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        // Ease the scroll position toward the target, keeping the fractional remainder.
        if (scrollPos != scrollTarget && !this.dragging) {
            // Each step adds a quarter of the remaining gap, in sixteenths, to the velocity. From
            // rest with a gap of 100, it moves 400 >> 4 = 25 pixels and keeps 400 & 15 = 0; with
            // the gap now 75, it moves 300 >> 4 = 18 and keeps 12.
            this.springForce = (scrollTarget - scrollPos) << 2;
            this.springVelocity += this.springForce;
            scrollPos += this.springVelocity >> 4;
            this.springVelocity &= 15;
        }
        if (this.topY > this.startY) {
            int delta;
            if ((delta = (this.topY - this.startY) >> 1) <= 0) {
                delta = 1;
            }
            this.topY -= delta;
        }
        if (scrollVelocity != 0 && (scrollVelocity >>= 1) < 0) {
            scrollVelocity = 0;
        }
        if (this.actionDelay > 0) {
            // Each pending call keeps GameScr.touchEnabled false. On the last call the menu closes
            // and the highlighted command runs; nothing runs when the highlight is -1.
            this.actionDelay--;
            GameScr.touchEnabled = false;
            if (this.actionDelay == 0) {
                this.active = false;
                if (this.selectedIndex >= 0) {
                    Command1 cmd;
                    if ((cmd = (Command1) this.commands.elementAt(this.selectedIndex)) != null) {
                        cmd.execute();
                    }
                }
            }
        }
    }

    /**
     * Only type 1000 is handled, and data must be the SavedPage to delete, as built in update.
     */
    public final void handleAction(int type, Object data) {
        // Removes the saved page and rebuilds the command list.
        if (type == 1000) {
            SavedPage victim = (SavedPage) data;
            // Empties and refills the same list object given to open, so whoever holds that list
            // sees the new entries.
            this.commands.removeAllElements();
            PageStore.getInstance().removePage(victim.name);
            PageStore.getInstance().pages.removeElement(victim);
            for (int i = 0; i < PageStore.getInstance().pages.size(); i++) {
                SavedPage s = (SavedPage) PageStore.getInstance().pages.elementAt(i);
                // Adds one entry per remaining page in store order, with its index as the
                // parameter, then the new-page and settings entries.
                this.commands.addElement(new Command1(s.name, null, 12001, new Integer(i)));
            }
            this.commands.addElement(new Command1(Strings.newPage, null, 12006, null));
            this.commands.addElement(new Command1(Strings.settings, null, 12008, null));
            for (int i = 0; i < this.commands.size(); i++) {
                Command1 c = (Command1) this.commands.elementAt(i);
                if (FontSet.normalFont.stringWidth(c.label) > this.itemWidth - 8) {
                    c.lines = FontSet.normalFont.truncate(c.label, this.itemWidth - 8);
                }
            }
            // Scroll limit and target are recomputed for the new length, but startX and rightEdge
            // keep the values set by open.
            maxScroll = this.commands.size() * this.itemWidth - GameCanvas.screenWidth;
            if (maxScroll < 0) {
                maxScroll = 0;
            }
            if ((scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - GameCanvas.screenWidth / 2) > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (this.selectedIndex == this.commands.size() - 1 || this.selectedIndex == 0) {
                scrollPos = scrollTarget;
            }
        }
    }
}
