/*
 * Draws a vertical list of five or six menu items over a background, slides them horizontally
 * using per-row step tables, and tracks which item is selected. setOffset loads everything in
 * steps 0 to 4. Step 4 reads widths and sizes loaded in step 0, so the steps must run in order. In
 * state 5, paint advances the slide and then switches to state 6, which only redraws. Each label
 * is a slice cut from one strip image by clipping, and the second label is skipped when the extra
 * item is hidden.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Меню с раскладкой элементов
 */
public class MenuScene extends BaseScreen {
    private byte[][] slideSteps;
    private short[] itemX;
    private short[] itemY;
    private short[] labelInset;
    private byte[] labelWidths;
    private short[] labelOffsets;
    private int selectedIndex;
    private byte slideStep;
    private byte state = 0;
    private final byte itemCount;
    private final boolean showAll;
    private final GameMIDlet midlet;
    private int itemWidth;
    private int itemHeight;
    private int offsetY;
    private Image background;
    private Image item;
    private Image selectedItem;
    private Image labelStrip;
    private Image iconImage;

    public MenuScene(GameMIDlet m, boolean p) {
        super();
        this.midlet = m;
        this.showAll = p;
        // With showAll false only five rows are drawn and selectable, though the position arrays
        // always hold six.
        this.itemCount = p ? (byte) 6 : (byte) 5;
        // The field initializer's 0 is overwritten: the menu starts in state 4, where paint draws
        // only the background and icon.
        this.state = 4;
    }

    public final void paint(Graphics g, int domain) {
        switch (domain) {
            case 8:
                g.drawImage(this.background, 0, 0, 20);
                g.drawImage(this.iconImage, 7, 160, 20);
                // Each paint applies one step per row, so the slide lasts slideSteps[0].length
                // paints and every row table must be at least that long.
                if (this.state == 5) {
                    // All six rows move even when only five are drawn.
                    for (byte i = 0; i < 6; i++) {
                        this.itemX[i] = (short) (this.itemX[i] + this.slideSteps[i][this.slideStep]);
                    }

                    this.drawItems(g);
                    ++this.slideStep;
                    if (this.slideStep == this.slideSteps[0].length) {
                        this.state = 6;
                        // Sent once, since the state leaves 5 here.
                        this.midlet.handleEvent(6);
                    }
                }

                if (this.state == 6) {
                    this.drawItems(g);
                }

                // drawItems leaves the clip on the last label slice, so the full-screen clip is
                // restored here.
                g.setClip(0, 0, 176, 220);
        }

    }

    private void drawItems(Graphics graphics) {
        for (byte row = 0; row < this.itemCount; ++row) {
            graphics.drawImage(row == this.selectedIndex ? this.selectedItem : this.item, this.itemX[row], this.offsetY + this.itemY[row], 20);
        }

        int label = 0;

        for (byte row = 0; row < this.itemCount; ++row) {
            // without the extra item the second label is skipped
            if (!this.showAll && label == 1) {
                ++label;
            }

            short x = this.itemX[row];
            // Labels sit 7 pixels below the item's top edge and share the same offsetY shift.
            int y = this.offsetY + this.itemY[row] + 7;
            short inset = this.labelInset[label];
            // Clipping to the label width and drawing the whole strip shifted left by
            // labelOffsets[label] reveals only that label. For example, with offset 60, inset 20
            // and x 0 the strip lands at -40 and shows its pixels from 60 on.
            graphics.setClip(x + inset, y, this.labelWidths[label], this.labelStrip.getHeight());
            graphics.drawImage(this.labelStrip, x + inset - this.labelOffsets[label], y, 20);
            ++label;
        }

    }

    public final int getLength() {
        return 5;
    }

    public final void setOffset(int step) {
        switch (step) {
            case 0:
                this.slideSteps = new byte[][]{this.assets.getBytes(1, 3), this.assets.getBytes(1, 4), this.assets.getBytes(1, 5), this.assets.getBytes(1, 6), this.assets.getBytes(1, 7), this.assets.getBytes(1, 8)};
                this.labelWidths = this.assets.getBytes(1, 1);
                this.labelOffsets = this.assets.buildOffsets(this.labelWidths);
                this.selectedItem = this.assets.buildPng(0, 4, 0);
                // The selected image's size is used for the layout of both images in step 4.
                this.itemWidth = this.selectedItem.getWidth();
                this.itemHeight = this.selectedItem.getHeight();
                break;
            case 1:
                this.item = this.assets.buildPng(0, 5, 1);
                break;
            case 2:
                this.background = this.assets.getBackground();
                this.iconImage = this.assets.getIconA();
                break;
            case 3:
                this.labelStrip = this.assets.buildPng(1, 14, 26);
                break;
            case 4:
                if (!this.showAll) {
                    // The five-item list is moved down by half an item, e.g. 15 pixels for a
                    // 30-pixel item.
                    this.offsetY = this.selectedItem.getHeight() >> 1;
                }

                this.itemX = new short[6];
                this.itemY = new short[6];
                this.labelInset = new short[6];

                for (byte row = 0; row < 6; row++) {
                    // Centers each label in its item plus one pixel: an item 80 wide with a label
                    // 40 wide gives inset 21. labelWidths needs at least six entries.
                    this.labelInset[row] = (short) ((this.itemWidth - this.labelWidths[row]) / 2 + 1);
                    // Rows start half off the left edge, the same position resetScroll restores.
                    this.itemX[row] = (short) (-this.itemWidth / 2);
                    // Rows overlap by one pixel and start 5 down: with item height 30, row 2 sits
                    // at 2*29+5 = 63.
                    this.itemY[row] = (short) (row * (this.itemHeight - 1) + 5);
                }
                break;
            case 5:
        }

    }

    public final void onEvent(byte eventId) {
        if (eventId == 5 && this.state == 5) {
            this.setFlag(8);
        }

    }

    /**
     * Maps the selection to a label index. Without the extra item, positions after the first shift
     * up by one to skip label 1, matching drawItems; position 1 gives 2.
     */
    public final int getVisibleIndex() {
        return this.showAll ? this.selectedIndex : (this.selectedIndex > 0 ? this.selectedIndex + 1 : this.selectedIndex);
    }

    public final void setSelectedIndex(int idx) {
        this.selectedIndex = idx;
        this.setFlag(8);
    }

    public final void moveSelection(byte direction) {
        if (direction == 0) {
            // Direction 0 moves up and wraps from first to last, 1 moves down and wraps to first,
            // and any other value does nothing.
            this.setSelectedIndex(this.selectedIndex > 0 ? this.selectedIndex - 1 : this.itemCount - 1);
        }

        if (direction == 1) {
            this.setSelectedIndex(this.selectedIndex < this.itemCount - 1 ? this.selectedIndex + 1 : 0);
        }

    }

    public final void resetScroll() {
        // The state is left unchanged; only the step and positions are rewound.
        this.slideStep = 0;

        for (byte i = 0; i < 6; ++i) {
            this.itemX[i] = (short) (-this.itemWidth / 2);
        }

    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final byte getState() {
        return this.state;
    }
}
