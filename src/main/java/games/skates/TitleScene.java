/*
 * Draws a background with two centered text labels, four fixed images and a highlight over one of
 * two options chosen by byteVars[3]. prevOption and nextOption cycle that value between 0 and 1.
 * Loading runs in nine steps: 0 to 5 load images, 6 the background, and 7 and 8 the labels. The
 * labels receive the background, so step 6 must come first.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Заставка с опциями выбора
 */
public class TitleScene extends BaseScreen {
    
    private Image titleLabel;
    private Image subtitleLabel;
    private int titleX;
    private int subtitleX;
    private Image background;

    public final void paint(Graphics g, int domain) {
        switch (domain) {
            case 8:
                g.drawImage(this.background, 0, 0, 20);
                g.drawImage(this.titleLabel, this.titleX, 5, 20);
                g.drawImage(this.subtitleLabel, this.subtitleX, 17, 20);
                // The images are clipped to the top 201 rows, then the full 176x220 clip is
                // restored.
                g.setClip(0, 0, 176, 201);
                g.drawImage(this.images[0], 11, 52, 20);
                g.drawImage(this.images[1], 96, 49, 20);
                g.drawImage(this.images[4], 6, 143, 20);
                g.drawImage(this.images[5], 92, 143, 20);
                if (this.byteVars[3] == 0) {
                    // The highlight is drawn at the same spot as the option image it covers.
                    g.drawImage(this.images[2], 6, 143, 20);
                }

                if (this.byteVars[3] == 1) {
                    g.drawImage(this.images[3], 92, 143, 20);
                }

                g.setClip(0, 0, 176, 220);
        }

    }

    public final int getLength() {
        return 9;
    }

    public final void setOffset(int idx) {
        if (idx == 0) {
            this.loadLayout(1, 10, 11, 6);
        }

        if (idx < 6) {
            this.loadImage(1, idx);
        } else {
            switch (idx - 6) {
                case 0:
                    this.background = this.assets.getBackground();
                    break;
                case 1:
                    String text1 = this.assets.getString(1, 3);
                    // (176 - width) >> 1 centers the text; 100 pixels wide gives x 38. The same x
                    // and y 5 go to makeImageLabel and to paint.
                    this.titleX = 176 - this.assets.measureString(text1) >> 1;
                    this.titleLabel = this.assets.makeImageLabel(text1, this.background, this.titleX, 5);
                    break;
                case 2:
                    String text2 = this.assets.getString(1, 4);
                    this.subtitleX = 176 - this.assets.measureString(text2) >> 1;
                    this.subtitleLabel = this.assets.makeImageLabel(text2, this.background, this.subtitleX, 17);
            }
        }

    }

    public final void onEvent(byte eventId) {
    }

    public final void prevOption() {
        // Wraps from below 0 to 1, and nextOption wraps past 1 to 0.
        --this.byteVars[3];
        if (this.byteVars[3] == -1) {
            this.byteVars[3] = 1;
        }

        this.setFlag(8);
    }

    public final void nextOption() {
        ++this.byteVars[3];
        if (this.byteVars[3] == 2) {
            this.byteVars[3] = 0;
        }

        this.setFlag(8);
    }
}
