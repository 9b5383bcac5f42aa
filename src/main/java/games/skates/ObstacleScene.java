/*
 * Moves one obstacle at a time across the track, spawning a random kind after a random delay and
 * testing it against the player's box. Its position, image and timers live in intVars 47 to 57.
 * Its flags are loaded from intVars[46] on construction and written back there on event 6. A hit
 * switches it to the knocked image and sets flag 128, after which update lifts it off the track
 * instead of moving it along.
 */
package games.skates;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Обработчик препятствий и коллизий в игровом процессе
 */
public class ObstacleScene extends BaseScreen {
    private final GameMIDlet midlet;
    private Random random;
    private byte[] speeds;
    private int halfWidth;

    public ObstacleScene(GameMIDlet m) {
        super();
        this.flags = this.intVars[46];
        this.midlet = m;
    }

    public final void paint(Graphics g, int domain) {
        switch (domain) {
            case 8:
                if (this.intVars[53] != -1) {
                    g.drawImage(this.images[this.intVars[53]], this.intVars[48], this.intVars[49], 20);
                }
        }

    }

    public final int getLength() {
        return 6;
    }

    public final void setOffset(int idx) {
        if (idx == 0) {
            this.loadLayout(2, 22, 23, 6);
            this.speeds = this.assets.getBytes(2, 1);
            // The generator exists only after step 0, so update and resetDelay need that step to
            // have run.
            this.random = new Random(System.currentTimeMillis());
        }

        this.loadImage(2, idx);
        if (idx == this.getLength() - 1) {
            // The collision half-size comes from the first image only and is used for both axes in
            // checkHit.
            this.halfWidth = this.images[0].getWidth() >> 1;
        }

    }

    public final void update() {
        // While byteVars[22] is 2, no obstacles spawn and the speed comes from the speeds table
        // instead.
        if (this.byteVars[22] != 2) {
            ++this.intVars[55];
            if (this.intVars[55] == this.intVars[54]) {
                this.resetDelay();
                this.intVars[55] = 0;

                // nextInt() % 3 lies between -2 and 2, so its absolute value gives kind 0, 1 or 2;
                // the knocked image is kind + 3.
                int kind = Math.abs(this.random.nextInt() % 3);
                this.intVars[51] = kind;
                this.intVars[52] = kind + 3;
                this.intVars[53] = this.intVars[51];
                // The new obstacle starts just past the left edge at y 100 and replaces any
                // obstacle still on screen.
                this.intVars[48] = -this.images[this.intVars[53]].getWidth();
                this.intVars[49] = 100;
            }
        }

        if (this.byteVars[22] == 2 && this.intVars[47] < this.speeds.length) {
            // Takes the next table speed on each tick, then keeps the last one once the table is
            // used up.
            this.intVars[57] = this.speeds[this.intVars[47]++];
        }

        if (this.intVars[53] != -1) {
            if (this.hasFlag(128)) {
                // knocked obstacle wobbles upwards until it leaves the track
                if (this.intVars[50] == 1) {
                    --this.intVars[48];
                    this.intVars[50] = 0;
                } else {
                    ++this.intVars[48];
                    this.intVars[50] = 1;
                }

                // Starting from y 100, it takes nine steps of 6 to reach 46, which is at or below
                // 50, where it is removed.
                this.intVars[49] -= 6;
                if (this.intVars[49] <= 50) {
                    this.intVars[53] = -1;
                    this.clearFlag(128);
                }
            } else {
                this.intVars[48] += this.intVars[57];
                if (this.intVars[48] > 176) {
                    this.intVars[53] = -1;
                }
            }

            this.setFlag(8);
        }

    }

    public final void resetLevel() {
        int level = this.intVars[38];
        --level;
        if (level > 7) {
            level = 7;
        }

        // Base speed is 8 plus intVars[38] minus one, capped at 15; a value of 3 gives 10.
        this.intVars[56] = 8 + level;
        this.resetDelay();
        this.onEvent((byte) 8);
    }

    public final void onEvent(byte eventId) {
        if (eventId == 8) {
            this.intVars[47] = 0;
            this.byteVars[22] = 0;
            this.intVars[55] = 0;
            this.intVars[53] = -1;
            this.clearFlag(128);
            this.intVars[57] = this.intVars[56];
        }

        if (eventId == 6) {
            this.intVars[46] = this.flags;
        }

    }

    private void resetDelay() {
        // Gives 120 to 219 ticks between spawns.
        this.intVars[54] = 120 + Math.abs(this.random.nextInt() % 100);
    }

    public final void checkHit(int playerX, int playerY) {
        // Only an obstacle that has not been knocked can hit, so each obstacle reports at most one
        // hit.
        if (this.intVars[53] != -1 && !this.hasFlag(128)) {
            // Compares the player position plus offsets of 11 and 18 with the obstacle position.
            // For example, playerX 50 and obstacle x 80 give dx 19, which is within range once
            // halfWidth is 8 or more.
            int dx = Math.abs(playerX + 11 - this.intVars[48]);
            int dy = Math.abs(playerY + 18 - this.intVars[49]);
            if (dx <= this.halfWidth + 11 && dy <= this.halfWidth + 18) {
                this.intVars[53] = this.intVars[52];
                this.setFlag(128);
                this.intVars[48] += 3;
                this.setFlag(8);
                this.midlet.handleEvent(10);
            }
        }

    }
}
