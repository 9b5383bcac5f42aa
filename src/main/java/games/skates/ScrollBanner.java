/*
 * Bounces one text label left and right across a brown strip with black borders, moving one pixel
 * per tick while flag 32 is set. Raising flag 32 restarts the label at the left edge, moving
 * right.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBanner extends BaseScreen {
	private Image bannerImage;
	private int scrollX;
	private int scrollStep;

	public final void paint(Graphics g, int layer) {
		if (layer == 8) {
			g.setColor(0x604b3a);
			g.fillRect(0, 165, 176, 12);
			g.drawImage(bannerImage, scrollX, 167, 20);
			g.setColor(0x0);
			g.fillRect(0, 164, 176, 1);
			g.fillRect(0, 177, 176, 1);
		}
	}

	public final int getLength() {
		return 1;
	}

	public final void setOffset(int offset) {
		if (offset == 0) {
			bannerImage = assets.makeSolidLabel(assets.getString(2, 2), 0x604b3a);
		}
	}

	public final void onEvent(byte eventId) {
		if (eventId == 5 && hasFlag(32)) {
			// Bounce the banner between the screen edges
			if (scrollStep > 0 && scrollX + bannerImage.getWidth() >= 176 || scrollStep < 0 && scrollX <= 0) {
				scrollStep *= -1;
			}
			scrollX += scrollStep;
			setFlag(8);
		}
	}

	public final void setFlag(int flag) {
		super.setFlag(flag);
		if (flag == 32) {
			scrollStep = 1;
			scrollX = 0;
		}
	}
}
