/*
 * Draws and scrolls a two-layer backdrop. The upper row shows scenery items from sequence, 58 px
 * apart, and a 20-tick transition slides it one step. The lower row shows car sets from lanes and
 * wraps every 176 px. Shared state: intVars[12] holds the background color, [13] the lanes row,
 * [14] and [15] the current and next sequence index, [16] the slide offset, [17] and [18] the base
 * and current speed, [19] the row x, [20] the transition progress, and [10] and [11] the new and
 * previous color index. byteVars[5] holds the mode and byteVars[6] the speeds step. setOffset must
 * reach the last index before paint or update, because lanes and sequence are created there.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoadScene extends BaseScreen {

   private final GameMIDlet midlet;
   private byte[] speeds;
   private short[] laneX;
   private byte[] colorR;
   private byte[] colorG;
   private byte[] colorB;
   private byte[] iconXOffsets;
   private byte[] iconYOffsets;
   private byte[] carYOffsets;
   private byte[] carXOffsets;
   private byte[][] lanes;
   private byte[] sequence;
   private byte[] barFlags;

   // конструкция
   public RoadScene(GameMIDlet midlet) {
      // Restores the flags saved in intVars[9]; onEvent(6) writes them back there.
      super.flags = super.intVars[9];
      this.midlet = midlet;
   }

   // отрисовка
   public final void paint(Graphics graphics, int visibility) {
      if (visibility == 8) {
         graphics.setColor(super.intVars[12]);
         graphics.fillRect(0, 48, 176, 70);
         if (super.byteVars[5] == 4) {
            // During a transition, the incoming item is drawn one step to the left so that it
            // slides into view.
            this.drawItem(graphics, -58, super.intVars[15]);
         }

         for(byte i = 0; i < 3; ++i) {
            // Draws the current index and the two before it, wrapping: index 1 in an 18-entry
            // sequence draws 1, 0 and 17.
            int seq = super.intVars[14] - i;
            if (seq < 0) {
               seq += this.sequence.length;
            }

            this.drawItem(graphics, 58 * i, seq);
         }

         graphics.setColor(10079436);
         graphics.fillRect(0, 113, 176, 27);
         graphics.setColor(6310714);
         graphics.fillRect(0, 149, 176, 48);
         // Two rows are drawn 176 px apart; the left one uses the next lanes row, wrapping to 0.
         // With x at 50 they sit at -126 and 50.
         this.drawCarRow(graphics, super.intVars[19] - 176, super.intVars[13] + 1 == this.lanes.length ? 0 : super.intVars[13] + 1);
         this.drawCarRow(graphics, super.intVars[19], super.intVars[13]);
      }
   }

   private void drawItem(Graphics graphics, int x, int index) {
      byte image = this.sequence[index];
      // -1 marks an empty slot that has no image.
      if (image != -1) {
         graphics.drawImage(super.images[image], x + super.intVars[16] + this.iconXOffsets[index], 50 + this.iconYOffsets[index], 20);
      }

      // A flag of 1 draws two stacked green strips, 60 px wide.
      if (this.barFlags[index] == 1) {
         graphics.setColor(34816);
         graphics.fillRect(x + super.intVars[16], 89, 60, 5);
         graphics.setColor(1161984);
         graphics.fillRect(x + super.intVars[16], 94, 60, 15);
      }

   }

   private void drawCarRow(Graphics graphics, int x, int laneIndex) {
      graphics.drawImage(super.images[4], x, 101, 20);

      for(byte j = 0; j < 3; ++j) {
         byte carImage = this.lanes[laneIndex][j];
         if (carImage != -1) {
            // Per-car offsets are stored flat, three per row; row 2, slot 1 reads entry 7.
            int index = laneIndex * 3 + j;
            int carX = x + this.laneX[j] + this.carXOffsets[index];
            Image image = super.images[carImage];
            // Cars lying completely off either screen edge are skipped.
            if (carX + image.getWidth() > 0 && carX < 176) {
               graphics.drawImage(image, carX, 113 + this.carYOffsets[index], 20);
            }
         }
      }

      // images[4] tops the row and images[5] is drawn below it; both scroll with x.
      graphics.drawImage(super.images[5], x, 128 + super.images[4].getHeight(), 20);
   }

   // количество файлов
   public final int getLength() {
      return 13;
   }

   // загрузка файлов
   public final void setOffset(int index) {
      if (index == 0) {
         // Tables 30 and 31 hold the per-slot ids for 13 images; the other tables are per-item
         // offsets, color channels and speed steps.
         loadLayout(2, 30, 31, getLength());
         this.iconXOffsets = super.assets.getBytes(2, 2);
         this.iconYOffsets = super.assets.getBytes(2, 3);
         this.carXOffsets = super.assets.getBytes(2, 4);
         this.carYOffsets = super.assets.getBytes(2, 5);
         this.colorR = super.assets.getBytes(2, 6);
         this.colorG = super.assets.getBytes(2, 7);
         this.colorB = super.assets.getBytes(2, 8);
         this.speeds = super.assets.getBytes(2, 0);
         this.laneX = new short[]{0, 58, 117};
      }

      loadImage(2, index);
      // lanes and sequence are created only after the final image has loaded.
      if (index == getLength() - 1) {
         this.lanes = new byte[][]{{11, 6, -1}, {-1, 7, -1}, {-1, -1, 8}, {11, 6, -1}, {11, -1, 8}, {-1, 6, 8}};
         this.sequence = new byte[]{1, 0, 1, 2, 3, 10, 12, 3, 9, 0, 12, 12, 12, 0, 2, -1, 2, 1};
         this.barFlags = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1};
      }

   }

   // обновление сцены
   public final void update() {
      if (super.byteVars[5] == 4) {
         int progress = super.intVars[20];
         if (progress < 20) {
            // Blends linearly from the previous color to the new one. With progress 5, an old red
            // of 200 and a new red of 100: (100·5 + 200·15) / 20 gives 175.
            int red = Math.abs((this.colorR[super.intVars[10]] & 255) * progress + (this.colorR[super.intVars[11]] & 255) * (20 - progress)) / 20;
            int green = Math.abs((this.colorG[super.intVars[10]] & 255) * progress + (this.colorG[super.intVars[11]] & 255) * (20 - progress)) / 20;
            int blue = Math.abs((this.colorB[super.intVars[10]] & 255) * progress + (this.colorB[super.intVars[11]] & 255) * (20 - progress)) / 20;
            super.intVars[12] = (red << 16) + (green << 8) + blue;
            // The slide grows from 0 to a full 58 px step as progress goes from 0 to 19.
            super.intVars[16] = 58 * progress / 19;
            super.setFlag(8);
            ++super.intVars[20];
         } else {
            // At progress 20 the slide resets, the next index becomes current, mode returns to 0,
            // and the midlet is told with event 11.
            super.intVars[16] = 0;
            super.intVars[14] = super.intVars[15];
            super.byteVars[5] = 0;
            this.midlet.handleEvent(11);
         }
      }

      // In mode 2, each tick takes the next speed from the table until it runs out.
      if (super.byteVars[5] == 2 && super.byteVars[6] < this.speeds.length) {
         super.intVars[18] = this.speeds[super.byteVars[6]++];
      }

      // Wraps the row every 176 px and advances the lanes row: x 170 plus speed 10 gives 4 and the
      // next row.
      super.intVars[19] += super.intVars[18];
      if (super.intVars[19] >= 176) {
         super.intVars[19] -= 176;
         ++super.intVars[13];
         if (super.intVars[13] == this.lanes.length) {
            super.intVars[13] = 0;
         }
      }

      // A negative speed wraps backwards and steps the lanes row back, from 0 to the last row.
      if (super.intVars[19] < 0) {
         super.intVars[19] += 176;
         --super.intVars[13];
         if (super.intVars[13] == -1) {
            super.intVars[13] = this.lanes.length - 1;
         }
      }

      super.setFlag(8);
   }

   // обработка события
   public final void onEvent(byte eventId) {
      switch(eventId) {
      case 6:
         super.intVars[9] = super.flags;
         break;
      case 8:
         super.byteVars[6] = 0;
         super.intVars[18] = super.intVars[17];
         super.byteVars[5] = 0;
         break;
      case 9:
         super.intVars[20] = 0;
         super.byteVars[5] = 4;
         // The next index wraps to 0 after the last entry.
         super.intVars[15] = super.intVars[14] == this.sequence.length - 1 ? 0 : super.intVars[14] + 1;
      }

   }

   // установка скорости
   public final void setSpeed(int speed) {
      // The argument is decremented first and capped at 7. An argument of 1 becomes 0, which also
      // resets the scenery to index 2 and lanes row 0.
      if (--speed > 7) {
         speed = 7;
      }

      if (speed == 0) {
         super.intVars[14] = 2;
         super.intVars[13] = 0;
      }

      // The base speed is 6 plus half the value: an argument of 5 gives 4, so the speed is 8.
      super.intVars[17] = 6 + (speed >> 1);
      this.onEvent((byte)8);
   }

   // смена цвета фона
   public final void setColor(int color, boolean commit) {
      // The old index is kept in [11] for the blend in update; commit applies the new color at
      // once.
      super.intVars[11] = super.intVars[10];
      super.intVars[10] = color;
      if (commit) {
         super.intVars[12] = ((this.colorR[super.intVars[10]] & 255) << 16) + ((this.colorG[super.intVars[10]] & 255) << 8) + (this.colorB[super.intVars[10]] & 255);
      }

   }
}
