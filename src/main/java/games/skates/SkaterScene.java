/*
 * Draws and animates a figure made of five part images placed around a base point of (144, 123).
 * Each part gets x and y offsets from frame tables for the current animation. setMode chooses the
 * animation and the mode in byteVars[0], and update advances the frame each tick. Idle mode 7
 * loops, mode 1 holds its last frame, and modes 4 to 6 scale a progress counter by a speed and
 * then finish the run. Some modes swap part images at fixed frames, and in mode 7 an overlay on
 * part 0 blinks with flag 128. Flags are loaded from intVars[0] and saved back on event 6.
 */
package games.skates;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Обработчик анимации скейтбордиста
 */
public class SkaterScene extends BaseScreen {
    private final GameMIDlet midlet;
    private byte[] frameData;
    private byte[] frameCounts;
    private byte[] animSizes;
    private byte[] animFrames;
    private short[] frameStarts;
    private short[] animStarts;
    private Image[] parts;
    private byte[] drawOrder;
    private byte markerDx;
    private byte markerDy;
    private Random random;

    public SkaterScene(GameMIDlet m) {
        super();
        this.flags = this.intVars[0];
        this.midlet = m;
    }

    public final void paint(Graphics g, int domain) {
        switch (domain) {
            case 8:
                for (byte i = 0; i < 5; i++) {
                    // byteVars[1] selects a five-entry order: 0 draws parts 4,3,2,1,0, and 5 draws
                    // 4,2,1,0,3, putting part 3 last, on top.
                    byte imgIdx = this.drawOrder[this.byteVars[1] + i];
                    int x = this.partOffset(imgIdx, (byte) 0, 144);
                    int y = this.partOffset(imgIdx, (byte) 1, 123);
                    g.drawImage(this.parts[imgIdx], x, y, 20);
                    if (this.hasFlag(128) && imgIdx == 0) {
                        // The overlay follows part 0's animated position at an offset that step 10
                        // sets from byteVars[3].
                        g.drawImage(this.images[10], x + this.markerDx, y + this.markerDy, 20);
                    }
                }
                break;
        }
    }

    public final int getLength() {
        return 11;
    }

    public final void setOffset(int idx) {
        byte mode;
        switch (idx) {
            case 0:
                // byteVars[3] picks one of two layouts; TitleScene cycles the same index between 0
                // and 1.
                if (this.byteVars[3] == 0) {
                    this.loadLayout(2, 26, 27, 11);
                } else {
                    this.loadLayout(2, 28, 29, 11);
                }

                this.frameData = this.assets.getBytes(2, 9);
                this.frameCounts = this.assets.getBytes(2, 10);
                this.animSizes = this.assets.getBytes(2, 11);
                // partOffset indexes frameData through frameStarts, and startAnimation reads
                // animStarts.
                this.frameStarts = this.assets.buildOffsets(this.frameCounts);
                this.animStarts = this.assets.buildOffsets(this.animSizes);
                this.animFrames = this.assets.getBytes(2, 12);
                this.random = new Random(System.currentTimeMillis());
            // Step 0 falls through into the shared branch, so it also builds image 0; every step
            // builds images[idx].
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                // byteVars[2] values 0 to 5 map to ids 4, 6, 3, 1, 2 and 5, used instead of
                // paletteIds[idx]; any other value gives 0.
                mode = this.byteVars[2];
                int frm = 0;
                switch (mode) {
                    case 0:
                        frm = 4;
                        break;
                    case 1:
                        frm = 6;
                        break;
                    case 2:
                        frm = 3;
                        break;
                    case 3:
                        frm = 1;
                        break;
                    case 4:
                        frm = 2;
                        break;
                    case 5:
                        frm = 5;
                }

                // images 3, 8 and 9 depend on the selected mode
                int imgId = idx != 3 && idx != 9 && idx != 8 ? this.paletteIds[idx] & 255 : frm;
                // & 255 reads the stored byte ids as unsigned values 0 to 255.
                this.images[idx] = this.assets.buildPng(2, imgId, this.blockIds[idx] & 255);
                // The last step, 10, fills parts from images 0 to 4, so the earlier steps must
                // have run.
                if (idx == this.getLength() - 1) {
                    if (this.byteVars[3] == 0) {
                        this.markerDx = 12;
                        this.markerDy = 4;
                    } else {
                        this.markerDx = 10;
                        this.markerDy = 5;
                    }

                    this.intVars[6] = 0;
                    // The overlay first appears after 20 to 49 ticks.
                    this.intVars[7] = 20 + Math.abs(this.random.nextInt() % 30);
                    this.parts = new Image[]{this.images[0], this.images[1], this.images[2], this.images[3], this.images[4]};
                    this.drawOrder = new byte[]{4, 3, 2, 1, 0, 4, 2, 1, 0, 3};
                }
        }

    }

    public final void onEvent(byte eventId) {
        switch (eventId) {
            case 5:
                this.setFlag(8);
                break;
            case 6:
                this.intVars[0] = this.flags;
                break;
            case 8:
                // Returns to idle: the overlay timer restarts hidden, the first draw order is
                // used, and parts 0 to 2 get back the base images that mode 1 swapped.
                this.intVars[6] = 0;
                this.intVars[7] = 20 + Math.abs(this.random.nextInt() % 30);
                this.clearFlag(128);
                this.byteVars[1] = 0;
                this.parts[0] = this.images[0];
                this.parts[1] = this.images[1];
                this.parts[2] = this.images[2];
                this.setMode((byte) 7);
        }

    }

    /**
     * Other modes start no animation but still become byteVars[0].
     */
    public final void setMode(byte mode) {
        switch (mode) {
            case 1:
                this.parts[3] = this.images[3];
                this.clearFlag(128);
                this.byteVars[1] = 5;
                this.startAnimation(2);
                break;
            case 4:
                this.intVars[4] = 0;
                this.startAnimation(3);
                break;
            case 5:
            case 6:
                this.intVars[4] = 0;
                this.startAnimation(4);
                break;
            case 7:
                this.startAnimation(1);
        }

        this.byteVars[0] = mode;
    }

    private void startAnimation(int idx) {
        // intVars[1] is the animation's first track, intVars[2] the frame and intVars[3] the frame
        // count.
        this.intVars[1] = this.animStarts[idx];
        this.intVars[2] = 0;
        this.intVars[3] = this.animFrames[idx];
    }

    public final void update() {
        switch (this.byteVars[0]) {
            case 1:
                // Mode 1 plays once and holds its last frame. intVars[8] counts ticks separately,
                // sending event 15 at tick 17 and event 8 at tick 65, then restarting.
                if (this.intVars[2] < this.intVars[3] - 1) {
                    ++this.intVars[2];
                }

                this.updateParts();
                ++this.intVars[8];
                if (this.intVars[8] == 65) {
                    this.intVars[8] = 0;
                    this.midlet.handleEvent(8);
                }

                if (this.intVars[8] == 17) {
                    this.midlet.handleEvent(15);
                }
                break;
            case 2:
            case 3:
            default:
                break;
            case 4:
            case 5:
            case 6:
                if (this.intVars[2] < this.intVars[3] - 1) {
                    ++this.intVars[4];
                    // The frame is progress times speed divided by 4, so speed 12 advances 3
                    // frames a tick. Event 17 fires on the tick the frame reaches the last one,
                    // and the next tick calls finishRun, so each happens once per run.
                    if (this.intVars[4] * this.intVars[5] >> 2 >= this.intVars[3] - 1) {
                        this.midlet.handleEvent(17);
                    }

                    // The frame may overshoot the count; partOffset clamps it per track.
                    this.intVars[2] = this.intVars[4] * this.intVars[5] >> 2;
                } else {
                    this.finishRun();
                }

                this.updateParts();
                break;
            case 7:
                // Idle loops the animation. The overlay timer alternates hidden spells of 20 to 49
                // ticks with shown spells of 7.
                ++this.intVars[2];
                if (this.intVars[2] == this.intVars[3]) {
                    this.intVars[2] = 0;
                }

                ++this.intVars[6];
                if (this.intVars[6] == this.intVars[7]) {
                    this.intVars[6] = 0;
                    if (this.hasFlag(128)) {
                        this.intVars[7] = 20 + Math.abs(this.random.nextInt() % 30);
                        this.clearFlag(128);
                    } else {
                        this.intVars[7] = 7;
                        this.setFlag(128);
                    }
                }
        }

        // Set after every update, whatever the mode.
        this.setFlag(8);
    }

    // Offset of a body part along one axis for the current animation frame
    public final int partOffset(int imgIdx, byte idx, int dim) {
        // Each part has two adjacent tracks, x then y: animation start 10, part 3, axis 1 gives
        // track 17.
        int pos = this.intVars[1] + (imgIdx << 1) + idx;
        byte frames = this.frameCounts[pos];
        // A track shorter than the current frame holds its last value.
        int frame = this.intVars[2] < frames ? this.intVars[2] : frames - 1;
        return dim + this.frameData[this.frameStarts[pos] + frame];
    }

    public final void finishRun() {
        // byteVars[4] records which run mode just ended before the return to idle and event 9.
        this.byteVars[4] = this.byteVars[0];
        this.setMode((byte) 7);
        this.midlet.handleEvent(9);
    }

    public final void updateSpeed() {
        // Speed is 9 plus intVars[38] capped at 7, so a value of 3 gives 12. A value of 1 also
        // restarts animation 0 without changing the mode.
        int val = this.intVars[38];
        if (val == 1) {
            this.startAnimation(0);
        }

        if (val > 7) {
            val = 7;
        }

        this.intVars[5] = 9 + val;
    }

    private void updateParts() {
        switch (this.byteVars[0]) {
            case 1:
                if (this.intVars[2] >= 1) {
                    this.parts[0] = this.images[5];
                }

                if (this.intVars[2] >= 3) {
                    this.parts[1] = this.images[6];
                    this.parts[2] = this.images[7];
                }
                break;
            case 5:
                // Part 3 shows image 8 for frames 8 to 50 in mode 5 and image 9 for frames 5 to 62
                // in mode 6, and image 3 otherwise.
                this.parts[3] = this.images[this.intVars[2] >= 8 && this.intVars[2] < 51 ? 8 : 3];
                break;
            case 6:
                this.parts[3] = this.images[this.intVars[2] >= 5 && this.intVars[2] < 63 ? 9 : 3];
        }

    }

    public final void setFlag(int flag) {
        super.setFlag(flag);
        // Only a call with the exact value 12 also refreshes the swapped part images.
        if (flag == 12) {
            this.updateParts();
        }

    }
}
