/*
 * Animates two kinds of result display. One is a pair of panels at y 54 and 89 that cross the
 * screen rightwards from off the left edge, carrying lines of text. The other is a banner whose
 * left and right halves slide together, hold, then move vertically away. startSlide picks the kind
 * and resets positions. Panels advance in onEvent on event 5 while flag 32 is set, but the banner
 * advances inside paint. Panel x positions live in intVars[59] and [60], the style in byteVars[23]
 * and the slot range in byteVars[24] and [25]; both kinds end by sending event 2.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Обработчик анимации баннеров очков
 */
public class ScoreBanner extends BaseScreen {
    private final GameMIDlet midlet;
    private Image panel;
    private int panelWidth;
    private int targetX;
    private Image leftImage;
    private int leftX;
    private Image rightImage;
    private int rightX;
    private short bannerY;
    private byte step;
    private int holdTicks;
    private short[] slideInSteps;
    private short[] slideOutSteps;
    private short[] steps;
    private short[] labelIds;
    private Image[] labels;
    private int stopX;
    private int middleOffset;
    private int topOffset;
    private int bottomOffset;
    private Image scoreImage;
    private Image timeImage;

    public ScoreBanner(GameMIDlet m) {
        super();
        // Flags are restored from intVars[58] and saved back on event 6.
        this.flags = this.intVars[58];
        this.midlet = m;
    }

    public final void paint(Graphics g, int domain) {
        switch (domain) {
            case 8:
                if (this.byteVars[23] != 4) {
                    g.drawImage(this.panel, this.intVars[59], 54, 20);
                    g.drawImage(this.panel, this.intVars[60], 89, 20);

                    // Draws byteVars[24] slots starting at byteVars[25]; for example, style 3
                    // draws slots 2 to 5.
                    for (int i = 0; i < this.byteVars[24]; ++i) {
                        this.drawSlot(g, this.byteVars[25] + i);
                    }
                } else {
                    // Positions change only while not holding, so during the hold the banner stays
                    // where the in table left it.
                    if (this.holdTicks == 0) {
                        if (this.steps == this.slideInSteps) {
                            // Both halves move by the same amount in opposite directions, closing
                            // in from the two screen edges.
                            this.leftX += this.steps[this.step];
                            this.rightX -= this.steps[this.step];
                        }

                        if (this.steps == this.slideOutSteps) {
                            this.bannerY += this.steps[this.step];
                        }
                    }

                    g.drawImage(this.leftImage, this.leftX, this.bannerY, 20);
                    g.drawImage(this.rightImage, this.rightX, this.bannerY, 20);
                    // One table entry is applied per paint. The last in entry is applied once
                    // before the hold begins, because holdTicks becomes nonzero on that same
                    // paint.
                    if (this.step < this.steps.length - 1) {
                        ++this.step;
                    } else if (this.steps == this.slideInSteps) {
                        // hold the banner before sliding it out
                        ++this.holdTicks;
                        // After 50 held paints the out table starts from its first entry.
                        if (this.holdTicks >= 50) {
                            this.step = 0;
                            this.steps = this.slideOutSteps;
                            this.holdTicks = 0;
                        }
                    } else {
                        // Sent on every paint that reaches the end of the out table.
                        this.midlet.handleEvent(2);
                    }
                }
                break;
        }

    }

    public final int getLength() {
        return 4;
    }

    public final void setOffset(int idx) {
        switch (idx) {
            case 0:
                this.slideInSteps = this.assets.getShorts(2, 0);
                this.slideOutSteps = this.assets.getShorts(2, 1);
                this.labels = new Image[8];
                // labels[i] holds string labelIds[i], and drawSlot refers to labels by this array
                // position, not by string id.
                this.labelIds = new short[]{5, 6, 7, 4, 3, 1, 0, 8};

                for (int i = 0; i < 8; ++i) {
                    this.labels[i] = this.assets.makeSolidLabel(this.assets.getString(2, this.labelIds[i]), 15606272);
                }
                break;
            case 1:
                this.panel = this.assets.buildPng(2, 0, 0);
                break;
            case 2:
                this.leftImage = this.assets.buildPng(2, 14, 29);
                break;
            case 3:
                this.rightImage = this.assets.buildPng(2, 14, 30);
                this.panelWidth = this.panel.getWidth();
                // Shift binds looser than minus, so this is (176 - panelWidth) / 2, the centered
                // x; a 120-wide panel gives 28.
                this.targetX = 176 - this.panelWidth >> 1;
                // Just right of center (33 for a 120-wide panel); the lower panel starts moving
                // once the upper one reaches it.
                this.stopX = 88 - (this.panelWidth >> 1) + 5;
                int h = this.panel.getHeight();
                // Offsets for a single 10-pixel row (middle) or two rows 10 apart (top, bottom); a
                // 30-pixel panel gives 8, 3 and 13.
                this.middleOffset = (h - 10 >> 1) - 2;
                this.topOffset = (h - 20 >> 1) - 2;
                this.bottomOffset = this.topOffset + 10;
                // Builds the time and score images that slots 1, 2 and 5 need.
                this.updateTimeText();
                this.updateScoreText();
                break;
            default:
                break;
        }

    }

    public final synchronized void onEvent(byte eventId) {
        if (eventId == 5 && this.hasFlag(32)) {
            if (this.byteVars[23] != 4) {
                // Each tick covers a fifth of the distance to center, at least 2 pixels. From -120
                // toward 28 the first step is 29, and steps shrink near the center. Past the
                // center the distance grows again, so the panel speeds up as it leaves.
                int delta = Math.abs(this.targetX - this.intVars[59]) / 5;
                if (delta < 2) {
                    delta = 2;
                }

                this.intVars[59] += delta;
                // the lower panel starts once the upper one has reached the middle
                if (this.intVars[59] >= this.stopX) {
                    delta = Math.abs(this.targetX - this.intVars[60]) / 5;
                    if (delta < 2) {
                        delta = 2;
                    }

                    this.intVars[60] += delta;
                    // Ends only when the lower panel is a full width past the right edge; the
                    // upper panel keeps moving until then.
                    if (this.intVars[60] > 176 + this.panelWidth) {
                        this.byteVars[23] = 0;
                        this.clearFlag(32);
                        this.midlet.handleEvent(2);
                    }
                }
            }

            // Flag 8 is set on every event 5 while flag 32 is on, including the banner style,
            // where this method moves nothing.
            this.setFlag(8);
        }

        if (eventId == 6) {
            this.intVars[58] = this.flags;
        }

    }

    public final void updateScoreText() {
        // Must be called again after intVars[38] changes for the panels to show the new value;
        // updateTimeText does the same for intVars[39].
        this.scoreImage = this.assets.makeSolidLabel(String.valueOf(this.intVars[38]), 15606272);
    }

    public final void updateTimeText() {
        this.timeImage = this.assets.makeSolidLabel(String.valueOf(this.intVars[39]), 15606272);
    }

    public final void startSlide(byte style) {
        this.byteVars[23] = style;
        this.setFlag(32);
        if (style == 4) {
            // The halves start just off opposite edges at y 50, with the in table at its first
            // entry.
            this.leftX = -this.leftImage.getWidth();
            this.rightX = 176;
            this.bannerY = 50;
            this.step = 0;
            this.steps = this.slideInSteps;
        } else {
            this.intVars[61] = 0;
            this.intVars[62] = 0;
            // Both panels start a full width off the left edge.
            this.intVars[59] = -this.panelWidth;
            this.intVars[60] = -this.panelWidth;
            // Styles 1, 3 and 5 select slots 0-1, 2-5 and 6-8; any other style keeps the previous
            // range.
            switch (style) {
                case 1:
                    this.byteVars[24] = 2;
                    this.byteVars[25] = 0;
                    break;
                case 3:
                    this.byteVars[24] = 4;
                    this.byteVars[25] = 2;
                    break;
                case 5:
                    this.byteVars[24] = 3;
                    this.byteVars[25] = 6;
            }

            this.midlet.handleEvent(14);
        }

    }

    /**
     * Upper-panel slots use x intVars[59] and y 54, lower-panel slots x intVars[60] and y 89, each
     * 2 pixels in from the panel x plus a centering offset.
     */
    private void drawSlot(Graphics g, int idx) {
        switch (idx) {
            case 0:
                Image t = this.labels[6];
                g.drawImage(t, 2 + this.intVars[59] + (this.panelWidth - t.getWidth() >> 1), 54 + this.middleOffset, 20);
                break;
            case 1:
                t = this.labels[5];
                // Label and score are centered as one pair: half of the leftover width goes before
                // the label, and the score follows it.
                int offset = this.panelWidth - t.getWidth() - this.scoreImage.getWidth() >> 1;
                g.drawImage(t, 2 + this.intVars[60] + offset, 89 + this.middleOffset, 20);
                g.drawImage(this.scoreImage, 2 + this.intVars[60] + offset + t.getWidth(), 89 + this.middleOffset, 20);
                break;
            case 2:
                t = this.labels[5];
                offset = this.panelWidth - t.getWidth() - this.scoreImage.getWidth() >> 1;
                g.drawImage(t, 2 + this.intVars[59] + offset, 54 + this.topOffset, 20);
                g.drawImage(this.scoreImage, 2 + this.intVars[59] + offset + t.getWidth(), 54 + this.topOffset, 20);
                break;
            case 3:
                t = this.labels[4];
                g.drawImage(t, 2 + this.intVars[59] + (this.panelWidth - t.getWidth() >> 1), 54 + this.bottomOffset, 20);
                break;
            case 4:
                t = this.labels[3];
                g.drawImage(t, 2 + this.intVars[60] + (this.panelWidth - t.getWidth() >> 1), 89 + this.topOffset, 20);
                break;
            case 5:
                t = this.labels[7];
                offset = this.panelWidth - t.getWidth() - this.timeImage.getWidth() >> 1;
                // The time value is drawn first here, with its label after it.
                g.drawImage(this.timeImage, 2 + this.intVars[60] + offset, 89 + this.bottomOffset, 20);
                g.drawImage(t, 2 + this.intVars[60] + offset + this.timeImage.getWidth(), 89 + this.bottomOffset, 20);
                break;
            case 6:
                t = this.labels[0];
                g.drawImage(t, 2 + this.intVars[59] + (this.panelWidth - t.getWidth() >> 1), 54 + this.middleOffset, 20);
                break;
            case 7:
                // Uses a fixed 11-pixel indent instead of centering.
                g.drawImage(this.labels[1], 2 + this.intVars[60] + 11, 89 + this.topOffset, 20);
                break;
            case 8:
                t = this.labels[2];
                g.drawImage(t, 2 + this.intVars[60] + (this.panelWidth - t.getWidth() >> 1), 89 + this.bottomOffset, 20);
        }

    }
}
