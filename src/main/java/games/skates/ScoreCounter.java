/*
 * Keeps the score and lives in the shared arrays and draws the top status strip. Depth 4 draws the
 * background and two corner icons. Depth 8 draws the score digits, the life icons, a blinking life
 * being lost, and a glyph at the right. Flag bits drive the depth-8 drawing: 128 redraws the
 * digits and 256 the lives, and paint clears each after drawing; 1024 runs the life-loss blink
 * until update clears it. Shared state: intVars[22] holds the score, [23] the glyph timer and [24]
 * the blink timer; byteVars[7] the lives, [8] the glyph slot (or -1), [9] the digit count and [10]
 * whether the glyph stays. setOffset must reach index 21 before drawing.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;

public class ScoreCounter extends BaseScreen {

   private final byte[] digits = new byte[5];
   private int digitsX;
   private int digitsWidth;
   private int digitHeight;
   private int digitWidth;
   private int glyphHeight;
   private int lifeWidth;
   private int lifeHeight;

   // конструкция
   public ScoreCounter() {
      // Restores the flags saved in intVars[21]; onEvent(6) writes them back there.
      super.flags = super.intVars[21];
   }

   // добавление очков
   public final void addScore(int delta) {
      super.intVars[22] += delta;
      byte digitCount = (byte)String.valueOf(super.intVars[22]).length();
      super.byteVars[9] = digitCount;
      int multiplier = 1;

      // Fills the digits from right to left. For 305: 305 % 10 gives 5 in slot 2, 5 / 10 gives 0
      // in slot 1, and 305 / 100 gives 3 in slot 0. With five slots, scores up to 99999 fit.
      for(int i = digitCount - 1; i >= 0; --i) {
         int prevMultiplier = multiplier;
         multiplier *= 10;
         int remainder = Math.abs(super.intVars[22] % multiplier);
         int digit = remainder / prevMultiplier;
         this.digits[i] = (byte)(digit >= 0 ? digit : remainder);
      }

      this.digitsWidth = this.digitWidth * digitCount;
      // 136 sets bit 128 for the digits and bit 8.
      super.setFlag(136);
   }

   // отрисовка
   public final void paint(Graphics graphics, int visibility) {
      if (visibility == 4) {
         graphics.setColor(super.intVars[12]);
         graphics.fillRect(0, 0, 176, 50);
         graphics.drawImage(super.images[10], 6, 6, 20);
         graphics.drawImage(super.images[11], 140, 6, 20);
      }

      if (visibility == 8) {
         int i;
         if (super.hasFlag(128)) {
            graphics.setColor(super.intVars[12]);
            // The old digits are erased with the background color; digit values 0 to 9 are used
            // directly as image slots.
            graphics.fillRect(this.digitsX, 6, this.digitsWidth, this.digitHeight);

            for(i = 0; i < super.byteVars[9]; ++i) {
               graphics.drawImage(super.images[this.digits[i]], this.digitsX + i * this.digitWidth, 6, 20);
            }

            super.clearFlag(128);
         }

         // Blinks while the timer is between 37 and 51, switching every 2 ticks between blank and
         // the life icon. The icon is drawn at the slot of the life just lost, since consume has
         // already decremented the count.
         if (super.hasFlag(1024) && super.intVars[24] > 36) {
            if (super.intVars[24] % 4 > 1) {
               graphics.setColor(super.intVars[12]);
               graphics.fillRect(5 + super.byteVars[7] * this.lifeWidth, 20, this.lifeWidth, this.lifeHeight);
            } else {
               graphics.drawImage(super.images[21], 5 + super.byteVars[7] * this.lifeWidth, 20, 20);
            }
         }

         if (super.hasFlag(256)) {
            for(i = 0; i < super.byteVars[7]; ++i) {
               graphics.drawImage(super.images[21], 5 + i * this.lifeWidth, 20, 20);
            }

            super.clearFlag(256);
         }

         if (super.byteVars[8] != -1) {
            graphics.setColor(super.intVars[12]);
            // The glyph area and the area below it are erased on every frame, so what follows
            // decides whether they show.
            graphics.fillRect(143, 13, super.images[super.byteVars[8]].getWidth(), super.images[super.byteVars[8]].getHeight());
            graphics.fillRect(145, 32, super.images[20].getWidth(), super.images[20].getHeight());
            // A glyph that stays shows at all times, with images[20] below it blinking during the
            // first 10 ticks. Any other glyph shows until tick 40 and blinks during its first 10
            // ticks.
            if (super.byteVars[10] == 1) {
               graphics.drawImage(super.images[super.byteVars[8]], 143, 13, 20);
               if (super.intVars[23] >= 10 || super.intVars[23] % 2 == 0) {
                  graphics.drawImage(super.images[20], 145, 32, 20);
               }
            } else if (super.intVars[23] < 40 && (super.intVars[23] >= 10 || super.intVars[23] % 2 == 0)) {
               graphics.drawImage(super.images[super.byteVars[8]], 143, 13, 20);
            }
         }

      }
   }

   // количество файлов
   public final int getLength() {
      return 22;
   }

   // загрузка файлов
   public final void setOffset(int index) {
      if (index == 0) {
         loadLayout(2, 32, 33, getLength());
      }

      loadImage(2, index);
      if (index == getLength() - 1) {
         // Digits are spaced 1 px wider than the glyph image.
         this.digitWidth = super.images[0].getWidth() + 1;
         this.glyphHeight = super.images[0].getHeight();
         this.digitHeight = this.glyphHeight;
         // The digits start 4 px after the left icon, images[10].
         this.digitsX = 6 + super.images[10].getWidth() + 4;
         this.lifeWidth = super.images[21].getWidth() + 1;
         this.lifeHeight = super.images[21].getHeight();
      }

   }

   // обработка событий
   public final void onEvent(byte index) {
      // Event 5 while the road is in mode 4 requests a full redraw: 396 sets bits 256, 128, 8 and
      // 4.
      if (index == 5 && super.byteVars[5] == 4) {
         super.setFlag(396);
      }

      if (index == 6) {
         super.intVars[21] = super.flags;
      }

   }

   // выбор глифа
   public final void selectFrame(byte index) {
      boolean reset = true;
      switch(index) {
      case 0:
         // Cases 0 and 1 do nothing while glyph 17 or a staying glyph is shown. Cases 6 and 7 do
         // not restart when the same glyph is already up. In those cases reset stays false and the
         // timer keeps running.
         if (super.byteVars[8] != 17 && super.byteVars[10] == 0) {
            super.byteVars[8] = 12;
            break;
         }

         reset = false;
         break;
      case 1:
         if (super.byteVars[8] != 17 && super.byteVars[10] == 0) {
            super.byteVars[8] = 13;
            break;
         }

         reset = false;
         break;
      case 2:
         super.byteVars[8] = 14;
         break;
      case 3:
         super.byteVars[8] = 15;
         break;
      case 4:
         super.byteVars[8] = 16;
         break;
      case 5:
         super.byteVars[8] = 17;
         break;
      case 6:
         if (super.byteVars[8] != 18) {
            super.byteVars[8] = 18;
            // Glyphs 18 and 19 stay; update does not remove them after 40 ticks.
            super.byteVars[10] = 1;
            break;
         }

         reset = false;
         break;
      case 7:
         if (super.byteVars[8] != 19) {
            super.byteVars[8] = 19;
            super.byteVars[10] = 1;
            break;
         }

         reset = false;
      }

      if (reset) {
         super.intVars[23] = 0;
      }

   }

   // обновление анимации
   public final void update() {
      if (super.byteVars[8] != -1) {
         // The timer runs to 40 and then restarts. Only a glyph that does not stay is removed at
         // that point.
         if (super.intVars[23] < 40) {
            ++super.intVars[23];
            super.setFlag(8);
         } else {
            super.intVars[23] = 0;
            if (super.byteVars[10] == 0) {
               super.byteVars[8] = -1;
            }

            super.setFlag(8);
         }
      }

      if (super.hasFlag(1024)) {
         ++super.intVars[24];
         if (super.intVars[24] == 52) {
            super.clearFlag(1024);
         } else {
            super.setFlag(8);
         }
      }

   }

   // сброс или начисление очков
   public final void begin(int time, int limit) {
      // A time of 1 resets the lives to 4 and redraws the score as is; any other value adds limit
      // times 10, so 7 adds 70.
      if (time == 1) {
         this.addScore(0);
         super.byteVars[7] = 4;
      } else {
         this.addScore(limit * 10);
      }

      // Glyphs 17, 18 and 19 survive; any other glyph is removed.
      if (super.byteVars[8] != 17 && super.byteVars[8] != 18 && super.byteVars[8] != 19) {
         super.byteVars[8] = -1;
      }

      super.setFlag(396);
   }

   // получение выбора
   public final byte getSelection() {
      byte selection = -1;
      // Glyph 18 maps to 1, glyph 19 to 0, and anything else to -1.
      if (super.byteVars[8] == 18) {
         selection = 1;
      }

      if (super.byteVars[8] == 19) {
         selection = 0;
      }

      return selection;
   }

   // установка флага
   public final void setFlag(int mask) {
      super.setFlag(mask);
      // BaseScreen.setFlag(32) also calls setFlag(12), which dispatches here. So both 12 and 32
      // redraw the score and set bits 256 and 128.
      if (mask == 12) {
         this.addScore(0);
         super.setFlag(384);
      }

   }

   // потеря жизни
   public final void consume() {
      super.intVars[24] = 0;
      // The blink (1032 sets bits 1024 and 8) starts only while the lives count is still 0 or
      // more; losing the last life takes it to -1 with no blink.
      super.byteVars[7]--;
      if (super.byteVars[7] >= 0) {
         super.setFlag(1032);
      }

   }
}
