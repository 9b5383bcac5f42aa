/*
 * Shows a loading screen. Layer 4 draws a background with centred title and subtitle labels, and
 * layer 8 draws a progress bar whose fill is clipped to the fraction reported through setProgress.
 * Loading takes two setOffset steps, and step 1 depends on the background loaded in step 0.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseScreen {
	private Image background;
	private Image progressFill;
	private Image barBackground;
	private Image titleImage;
	private int titleX;
	private Image subtitleImage;
	private int subtitleX;
	private int progress = 0;
	private int maxProgress = 0;

	public final void paint(Graphics g, int layer) {
		if (layer == 4 && background != null) {
			g.drawImage(background, 0, 0, 20);
			g.setColor(0x0);
			g.fillRect(0, 202, 176, 18);
			g.drawImage(titleImage, titleX, 78, 20);
			g.drawImage(subtitleImage, subtitleX, 93, 20);
		}
		if (layer == 8) {
			g.drawImage(barBackground, 40, 155, 20);
			if (maxProgress > 1) {
				// The fill width scales with current / (total - 1), so current total - 1 fills the
				// bar; a 96-pixel fill with total 5 and current 2 shows 48 pixels. A total of 0 or
				// 1 draws no fill.
				int w = progressFill.getWidth() * progress / (maxProgress - 1);
				g.setClip(40, 155, w, progressFill.getHeight());
				g.drawImage(progressFill, 40, 155, 20);
				g.setClip(0, 0, 176, 220);
			}
		}
	}

	public final int getLength() {
		return 2;
	}

	public final void setOffset(int offset) {
		switch (offset) {
		case 0:
			progressFill = assets.getIconB();
			barBackground = assets.getIconC();
			background = assets.getBackground();
			String title = assets.getString(1, 1);
			// Centred as (176 - width) >> 1, so a width of 100 gives x 38.
			titleX = 176 - assets.measureString(title) >> 1;
			titleImage = assets.makeImageLabel(title, background, titleX, 78);
			break;
		case 1:
			String subtitle = assets.getString(1, 2);
			subtitleX = 176 - assets.measureString(subtitle) >> 1;
			subtitleImage = assets.makeImageLabel(subtitle, background, subtitleX, 93);
		}
	}

	public final void setProgress(int current, int total) {
		progress = current;
		maxProgress = total;
		setFlag(8);
		// The flag is raised first; reaching the total then resets both values to 0, so the next
		// paint shows only the empty bar.
		if (progress == maxProgress) {
			progress = 0;
			maxProgress = 0;
		}
	}

	public final void release() {
	}

	public final void ensureBackground() {
		if (background == null) {
			background = assets.getBackground();
		}
	}

	public final void onEvent(byte eventId) {
	}
}
