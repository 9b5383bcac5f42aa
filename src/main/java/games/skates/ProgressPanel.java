/*
 * Loading screen run as a Segment of five steps, each setOffset step fetching or building one
 * image. paint draws either the full layout or, once setProgress has given the counts, a progress
 * bar. Step 0 must come before steps 3 and 4, because the two labels are cut from the backdrop.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressPanel extends BaseScreen {

    private Image backdrop;
    private Image titleImage;
    private int titleX;
    private Image subtitleImage;
    private int subtitleX;
    private Image logoImage;
    private Image footerImage;

    private int progress = 0;
    private int total = 0;

    public final void paint(Graphics g, int tickFlags) {
        if (tickFlags == 4) {
            g.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(footerImage, 87, 41, Graphics.TOP | Graphics.LEFT);
            g.drawImage(logoImage, 31, 105, Graphics.TOP | Graphics.LEFT);
            g.drawImage(titleImage, titleX, 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(subtitleImage, subtitleX, 17, Graphics.TOP | Graphics.LEFT);
        }
        // The bar is drawn only with at least two steps and while unfinished; using total - 1 as
        // the divisor brings the last step index to full width.
        if (tickFlags == 8 && total > 1 && progress < total) {
            g.setColor(0xFFFFFF);
            g.fillRect(5, 173, 1, 6);
            g.fillRect(170, 173, 1, 6);
            g.fillRect(6, 172, 164, 1);
            g.fillRect(6, 179, 164, 1);
            // Example: progress 10 of total 21 fills 162 * 10 / 20 = 81 pixels.
            g.fillRect(7, 174, 162 * progress / (total - 1), 4);
        }
    }

    //  Число шагов загрузки.
    public final int getLength() {
        return 5;
    }

    //  Выполняет шаг загрузки.
    public final void setOffset(int offset) {
        switch (offset) {
            case 0:
                backdrop = assets.getBackground();
                break;
            case 1:
                logoImage = assets.buildPng(1, 17, 33);
                break;
            case 2:
                footerImage = assets.buildPng(1, 15, 31);
                break;
            case 3:
                String value = assets.getString(1, 7);
                // Shift binds looser than minus, so this centres the text on a 176-pixel-wide
                // screen; a width of 60 gives x 58.
                titleX = 176 - assets.measureString(value) >> 1;
                titleImage = assets.makeImageLabel(value, backdrop, titleX, 5);
                break;
            case 4:
                value = assets.getString(1, 8);
                subtitleX = 176 - assets.measureString(value) >> 1;
                subtitleImage = assets.makeImageLabel(value, backdrop, subtitleX, 17);
                break;
        }
    }

    //  Устанавливает текущий прогресс.
    public final void setProgress(int current, int max) {
        progress = current;
        total = max;
        // Sets flag 8, the value for which paint draws the bar.
        setFlag(8);
    }

    public final void onEvent(byte code) {

    }
}
