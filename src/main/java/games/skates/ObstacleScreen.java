/*
 * Spawns, moves and hit-tests one obstacle group at a time along a lane with baseline y 161. All
 * state lives in the shared GameAssets arrays. intVars[26] is the current group (-1 for none),
 * [28] and [29] are the first draw item and hit item of that group, and [30] is the group's x.
 * [31] is the step index, [32] and [33] are the gap length and its counter, [34] and [35] are the
 * base speed and the current speed, [36] is the hit latch and [27] the passed marker. setOffset(0)
 * must run first, because it loads every table. launch resets the state, update advances it each
 * tick, and checkHit, checkPassed and isPassed test positions against the group's hit boxes.
 */
package games.skates;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class ObstacleScreen extends BaseScreen {

   private Random random;
   private boolean longGap;
   private byte[] steps;
   private byte[] imageIds;
   private byte[] xs;
   private byte[] ys;
   private byte[] offsetX;
   private byte[] offsetY;
   private byte[] hitRangeX;
   private byte[] hitRangeY;
   private byte[] drawCounts;
   private byte[] hitCounts;
   private short[] firstItems;
   private short[] firstHitItems;
   private final GameMIDlet midlet;
   public int spare;
   public int touchX;
   public int touchY;

   // конструкция
   public ObstacleScreen(GameMIDlet midlet) {
      // Restores the flags saved in intVars[25]; onEvent(6) writes them back there.
      super.flags = super.intVars[25];
      this.midlet = midlet;
   }

   // отрисовка препятствий
   public final void paint(Graphics graphics, int depth) {
      if (depth == 8 && super.intVars[26] != -1) {
         byte count = this.drawCounts[super.intVars[26]];

         for(byte i = 0; i < count; ++i) {
            // A group's items are contiguous, starting at the index stored in intVars[28].
            int index = super.intVars[28] + i;
            graphics.drawImage(super.images[this.imageIds[index]], super.intVars[30] + this.xs[index], 161 + this.ys[index], 20);
         }

      }
   }

   // количество файлов
   public final int getLength() {
      return 11;
   }

   // загрузка файла
   public final void setOffset(int index) {
      if (index == 0) {
         // Tables 24 and 25 hold the per-slot block and palette ids for the 11 images.
         this.loadLayout(2, 24, 25, this.getLength());
         this.steps = super.assets.getBytes(2, 1);
         this.imageIds = super.assets.getBytes(2, 13);
         this.xs = super.assets.getBytes(2, 14);
         this.ys = super.assets.getBytes(2, 15);
         this.offsetX = super.assets.getBytes(2, 16);
         this.offsetY = super.assets.getBytes(2, 17);
         this.hitRangeX = super.assets.getBytes(2, 18);
         this.hitRangeY = super.assets.getBytes(2, 19);
         this.drawCounts = super.assets.getBytes(2, 20);
         this.hitCounts = super.assets.getBytes(2, 21);
         // The result is indexed by group number, and update reads it as the group's first draw
         // item; the next line does the same for hit items.
         this.firstItems = super.assets.buildOffsets(this.drawCounts);
         this.firstHitItems = super.assets.buildOffsets(this.hitCounts);
         // Seeded from the clock, so the order of groups and gaps differs between runs.
         this.random = new Random(System.currentTimeMillis());
      }

      // Each call, index 0 included, loads exactly one image into its slot.
      loadImage(2, index);
   }

   // обновление анимации
   public final void update() {
      // The counter is compared before it is incremented, and only while no group is active. With
      // a gap of 3 the counter runs 0 through 3, and the group spawns on the fourth idle tick.
      if (super.intVars[26] == -1 && super.intVars[33]++ == super.intVars[32]) {
         this.rollGap();
         super.intVars[33] = 0;
         // The group is the row times 8 plus a random value from 0 to 7, so row 2 picks from
         // groups 16 to 23.
         super.intVars[26] = super.intVars[37] * 8 + Math.abs(this.random.nextInt() % 8);
         // The group starts left of the screen and moves further left as base speed rises; a speed
         // of 10 gives x -64.
         super.intVars[30] = -54 - super.intVars[34];
         super.intVars[28] = this.firstItems[super.intVars[26]];
         super.intVars[29] = this.firstHitItems[super.intVars[26]];
      }

      // byteVars[11] becomes 2 in startMotion. From then on, each tick takes the next speed from
      // the steps table until the table runs out, and the last value is kept.
      if (super.byteVars[11] == 2 && super.intVars[31] < this.steps.length) {
         super.intVars[35] = this.steps[super.intVars[31]++];
      }

      if (super.intVars[26] != -1) {
         super.intVars[30] += super.intVars[35];
         // The group is dropped once x passes 230, unless intVars[27] marks it as passed.
         if (super.intVars[30] > 230 && super.intVars[27] == 0) {
            super.intVars[26] = -1;
         }

         super.setFlag(8);
      }

   }

   // запуск
   public final void launch() {
      // The row is intVars[38] minus one, capped at 7.
      super.intVars[37] = super.intVars[38] - 1;
      if (super.intVars[37] >= 7) {
         super.intVars[37] = 7;
      }

      // The base speed is 8 plus the row, so rows 0 to 7 give speeds 8 to 15.
      super.intVars[34] = 8 + super.intVars[37];
      // The first gap before a group spawns is 20 ticks.
      super.intVars[32] = 20;
      this.onEvent((byte)8);
   }

   // событие
   public final void onEvent(byte eventId) {
      // Event 8 resets the spawn and motion state; event 6 saves the flags.
      if (eventId == 8) {
         super.intVars[31] = 0;
         super.byteVars[11] = 0;
         super.intVars[33] = 0;
         super.intVars[26] = -1;
         super.intVars[27] = 0;
         super.intVars[36] = 0;
         super.intVars[35] = super.intVars[34];
      }

      if (eventId == 6) {
         super.intVars[25] = super.flags;
      }

   }

   // проверка столкновения
   public final void checkHit(int x, int y) {
      this.touchX = x;
      this.touchY = y;
      // Once a hit is latched in intVars[36], no more checks run until onEvent(8) clears it.
      if (super.intVars[36] == 0) {
         if (super.intVars[26] != -1) {
            byte count = this.hitCounts[super.intVars[26]];

            for(int i = 0; i < count; ++i) {
               int index = super.intVars[29] + i;
               // Tests both x and x + 27 against each hit box. With a box at 100, a range of 5 and
               // x at 70: dx is 30, but dx2 is 3, so a hit counts if dy also fits.
               int dx = x - (super.intVars[30] + this.offsetX[index]);
               if (dx < 0) {
                  dx = -dx;
               }

               int dx2 = x + 27 - (super.intVars[30] + this.offsetX[index]);
               if (dx2 < 0) {
                  dx2 = -dx2;
               }

               int dy = y - (161 + this.offsetY[index]);
               if (dy < 0) {
                  dy = -dy;
               }

               if ((dx <= this.hitRangeX[index] || dx2 <= this.hitRangeX[index]) && dy <= this.hitRangeY[index]) {
                  super.intVars[36] = 1;
                  // Reports the hit to the midlet once, and returns so the remaining boxes are
                  // skipped.
                  this.midlet.handleEvent(7);
                  return;
               }
            }
         }
      }

   }

   // начало движения
   public final void startMotion() {
      super.intVars[27] = 0;
      super.byteVars[11] = 2;
   }

   // проверка пройденности
   public final void checkPassed(int x) {
      super.intVars[27] = 0;
      if (super.intVars[26] != -1) {
         // Only the group's first hit box is used: its right reach is the group x plus offsetX
         // plus hitRangeX, and the group is marked when that reach lies left of x.
         int edge = super.intVars[30] + this.offsetX[super.intVars[29]] + this.hitRangeX[super.intVars[29]];
         super.intVars[27] = edge < x ? 1 : 0;
      }

   }

   // проверить был ли пройден
   public final boolean isPassed(int x) {
      boolean passed = false;
      if (super.intVars[27] == 1) {
         // Returns true only if the mark was set earlier and the reach is now right of x. The mark
         // is cleared either way, so each mark answers once.
         if (super.intVars[30] + this.offsetX[super.intVars[29]] + this.hitRangeX[super.intVars[29]] > x) {
            passed = true;
         }

         super.intVars[27] = 0;
      }

      // A latched hit always makes the answer false.
      if (super.intVars[36] == 1) {
         passed = false;
      }

      return passed;
   }

   // пауза генератора
   private void rollGap() {
      // Alternates between a short gap of 0 to 3 ticks and a long gap of 0 to 29. longGap starts
      // false, so the first gap is short.
      super.intVars[32] = Math.abs(this.random.nextInt() % (this.longGap ? 30 : 4));
      this.longGap = !this.longGap;
   }
}
