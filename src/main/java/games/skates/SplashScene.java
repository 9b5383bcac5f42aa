/*
 * Shows a logo for three seconds and then a preloader image, each centered on a filled 176x220
 * screen, timed on event 5 ticks. Once the canvas has been shown for 200 ms it sends event 13
 * once. When the preloader's time is up it sends event 0. Images load in the constructor and
 * getLength is 0, so there are no loading steps.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScene extends BaseScreen {
    private int phase = 0;
    private final GameMIDlet midlet;
    private GameCanvas canvas;
    private Image logo;
    private Image preloader;
    /**
     * Timing starts at construction, not at first display.
     */
    private long phaseStart = System.currentTimeMillis();
    private boolean notified;
    private long shownSince;

    public SplashScene(GameMIDlet m, GameCanvas c) {
        this.canvas = c;
        this.midlet = m;
        this.logo = this.assets.loadImage("/playfon.png");
        this.preloader = this.assets.loadImage("/preloader.png");
    }

    public final void paint(Graphics g, int domain) {
        switch (domain) {
            case 4:
                g.setColor(16777215);
                g.fillRect(0, 0, 176, 220);
                if (this.phase == 0) {
                    g.drawImage(this.logo, 176 - this.logo.getWidth() >> 1, 220 - this.logo.getHeight() >> 1, 20);
                } else {
                    g.drawImage(this.preloader, 176 - this.preloader.getWidth() >> 1, 220 - this.preloader.getHeight() >> 1, 20);
                }
        }

    }

    public final void onEvent(byte eventId) {
        if (eventId == 5) {
            if (this.canvas.isShown()) {
                // Zero means the canvas has not yet been seen as shown.
                if (this.shownSince == 0L) {
                    this.shownSince = System.currentTimeMillis();
                }

                if (!this.notified && System.currentTimeMillis() - this.shownSince >= 200L) {
                    this.notified = true;
                    this.midlet.handleEvent(13);
                }
            }

            // each splash image stays for three seconds
            if (System.currentTimeMillis() - this.phaseStart >= 3000L) {
                if (this.phase == 0) {
                    this.phaseStart = System.currentTimeMillis();
                    this.phase = 1;
                    this.setFlag(4);
                } else {
                    // Sent on every tick after the preloader's three seconds, since nothing here
                    // stops it.
                    this.midlet.handleEvent(0);
                }
            }
        }

    }

    public final void setOffset(int idx) {
    }

    public final int getLength() {
        return 0;
    }
}
