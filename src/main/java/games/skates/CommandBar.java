/*
 * Draws two soft-key buttons and a bottom command panel on a 176×220 screen, and passes the chosen
 * command to the midlet. loadMenu must run first: it loads six button frames and builds leftLayout
 * and rightLayout. setCommands, setPanel and drawSoftKey all index into these arrays. Each layout
 * is an int[10]: [0],[1] give the button position, [2],[3] the origin of the panel background,
 * [4],[5],[6] the x offsets of the left cap, middle and right cap, and [7]–[9] the image slots for
 * those three parts. paint draws the buttons at depth 8, and the panel fill, banner and overlay at
 * depth 4. Commands come in through commandAction or through selectItem key events.
 */
package games.skates;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CommandBar extends BaseScreen implements CommandListener {

   private final GameMIDlet midlet;
   private int[] leftLayout;
   private int[] rightLayout;
   private Command leftCommand;
   private Command rightCommand;
   /**
    * Starts at -1, so neither paint nor drawSoftKey draws any panel background until
    * showColorBanner (mode 1) or showImageBanner (mode 0) is called.
    */
   private byte commandMode = -1;
   private int fillColor;
   private Image banner;
   private int barHeight;
   private int textY;
   private final GameCanvas canvas;
   private Image overlay;
   private int panelHeight;
   private int panelWidth;

   // конструкция
   public CommandBar(GameCanvas canvas, GameMIDlet midlet) {
      this.canvas = canvas;
      this.midlet = midlet;
   }

   // отрисовка
   public final void paint(Graphics graphics, int depth) {
      // The clip is reset to the full screen first, because drawSoftKey and the banner branch
      // narrow it while they draw.
      graphics.setClip(0, 0, 176, 220);
      if (depth == 8) {
         if (this.leftCommand != null) {
            this.drawSoftKey(graphics, this.leftLayout, this.leftCommand.getLabel(), "*");
         }

         if (this.rightCommand != null) {
            this.drawSoftKey(graphics, this.rightLayout, this.rightCommand.getLabel(), "#");
         }
      }

      if (depth == 4) {
         if (this.commandMode == 1) {
            graphics.setColor(this.fillColor);
            // The strip covers the bottom panelHeight rows; with a panelHeight of 27 it fills rows
            // 193 to 219.
            graphics.fillRect(0, 220 - this.panelHeight, 176, this.panelHeight);
         }

         if (this.commandMode == 0) {
            // The banner is drawn at the top-left corner (anchor 20 is TOP|LEFT), so only the part
            // of it that falls inside the bottom strip shows.
            graphics.setClip(0, 220 - this.panelHeight, 176, this.panelHeight);
            graphics.drawImage(this.banner, 0, 0, 20);
            graphics.setClip(0, 0, 176, 220);
         }

         // Bit 256 is set or cleared by setPanel through its show argument.
         if (super.hasFlag(256)) {
            graphics.drawImage(this.overlay, 66, 193, 20);
         }
      }

   }

   // обработка меню
   public final void commandAction(Command command, Displayable source) {
      // Commands are matched by identity, so a command this bar does not hold is ignored.
      if (this.leftCommand != null && command == this.leftCommand) {
         this.midlet.handleCommand(this.leftCommand);
      }

      if (this.rightCommand != null && command == this.rightCommand) {
         this.midlet.handleCommand(this.rightCommand);
      }

   }

   // вид кнопки из кадров 0–2
   private void selectNormal(int[] layout) {
      layout[7] = 0;
      layout[8] = 1;
      layout[9] = 2;
      super.setFlag(8);
   }

   // вид кнопки из кадров 3–5, при необходимости с выполнением команды
   private void selectHighlight(int[] layout, Command cmd, boolean execute) {
      layout[7] = 3;
      layout[8] = 4;
      layout[9] = 5;
      // setCommands passes false here, so building a button shows the highlighted frames without
      // running the command.
      if (execute) {
         this.midlet.handleCommand(cmd);
      }

      super.setFlag(8);
   }

   // выбор пункта
   public final void selectItem(int keyState, int key) {
      // A press (0) shows frames 0–2. A release (1) shows frames 3–5 and runs the command.
      if (keyState == 0) {
         if (key == 0 && this.leftCommand != null) {
            this.selectNormal(this.leftLayout);
         }

         if (key == 1 && this.rightCommand != null) {
            this.selectNormal(this.rightLayout);
         }
      }

      if (keyState == 1) {
         if (key == 0 && this.leftCommand != null) {
            this.selectHighlight(this.leftLayout, this.leftCommand, true);
         }

         if (key == 1 && this.rightCommand != null) {
            this.selectHighlight(this.rightLayout, this.rightCommand, true);
         }
      }

   }

   // настройка панели команд
   public final void showColorBanner(int color) {
      this.banner = null;
      this.fillColor = color;
      this.commandMode = 1;
      super.setFlag(4);
   }

   public final void showImageBanner(Image image) {
      this.banner = image;
      this.commandMode = 0;
      super.setFlag(4);
   }

   // настройка подсказок
   public final void setCommands(Command left, Command right) {
      this.leftCommand = left;
      this.rightCommand = right;
      if (left != null) {
         // The button is 9 px wider than the label on each side, which matches the text drawn at x
         // + 10. A 40 px label gives width 58; with layout[5] at 10, the right cap sits at offset
         // 48.
         int width = super.assets.measureString(left.getLabel()) + 18;
         this.leftLayout[6] = width - this.leftLayout[5];
         this.selectHighlight(this.leftLayout, left, false);
      }

      if (right != null) {
         int width = super.assets.measureString(right.getLabel()) + 18;
         this.rightLayout[6] = width - this.rightLayout[5];
         // Right-aligns the button with a 2 px margin: a width of 58 puts it at x 116.
         this.rightLayout[0] = 176 - width - 2;
         this.selectHighlight(this.rightLayout, right, false);
      }

      this.canvas.setCommands(left, right);
      super.setFlag(8);
   }

   // отрисовка панели команд
   private void drawSoftKey(Graphics graphics, int[] layout, String text, String alt) {
      // layout must come from loadMenu and have [6] set by setCommands before the first call.
      int x = layout[0];
      int y = layout[1];
      if (this.commandMode == 1) {
         graphics.setColor(this.fillColor);
         graphics.fillRect(layout[2], layout[3], this.panelWidth, this.barHeight);
      }

      if (this.commandMode == 0) {
         graphics.setClip(layout[2], layout[3], this.panelWidth, this.barHeight);
         graphics.drawImage(this.banner, 0, 0, 20);
         graphics.setClip(0, 0, 176, 220);
      }

      graphics.drawImage(super.images[layout[7]], x + layout[4], y, 20);
      // The middle frame is clipped to the span between the left cap and the right cap, so its
      // width follows the label.
      graphics.setClip(x + layout[5], y, layout[6] - layout[5], this.barHeight);
      graphics.drawImage(super.images[layout[8]], x + layout[5], y, 20);
      graphics.setClip(0, 0, 176, 220);
      graphics.drawImage(super.images[layout[9]], x + layout[6], y, 20);
      // The text starts 10 px into the button and textY centres it vertically.
      super.assets.drawText(graphics, text, x + 9 + 1, y + this.textY, true);
   }

   // размеры нижней панели
   public final void setPanel(int height, int width, boolean show) {
      this.panelHeight = height;
      this.panelWidth = width;
      // The right panel background is aligned to the right edge of the screen, panelWidth wide.
      this.rightLayout[2] = 176 - this.panelWidth;
      if (show) {
         super.setFlag(256);
      } else {
         super.clearFlag(256);
      }

   }

   // загрузка меню
   public final void loadMenu() {
      // Uses data set 0 with id tables 1 and 2, and six image slots for the normal and highlighted
      // frames.
      super.loadLayout(0, 1, 2, 6);

      for(int b = 0; b < 6; ++b) {
         super.loadImage(0, b);
      }

      this.barHeight = super.images[0].getHeight();
      // Centres a 10 px text line: for a bar 20 px high, (20 - 10) >> 1 gives 5, and minus 1 gives
      // textY 4.
      this.textY = (this.barHeight - 10 >> 1) - 1;
      this.overlay = super.assets.getIconA();
      this.leftLayout = new int[10];
      this.leftLayout[4] = 0;
      // The middle part starts at the width of frame 3, and both frame sets use this one offset.
      this.leftLayout[5] = super.images[3].getWidth();
      this.leftLayout[0] = 2;
      // Keeps the buttons 2 px above the bottom edge; a 20 px bar puts them at y 198.
      this.leftLayout[1] = 220 - this.barHeight - 2;
      this.leftLayout[2] = 0;
      this.leftLayout[3] = this.leftLayout[1];
      // rightLayout[0] and [2] stay 0 here; setCommands and setPanel fill them later.
      this.rightLayout = new int[10];
      this.rightLayout[4] = 0;
      this.rightLayout[5] = this.leftLayout[5];
      this.rightLayout[3] = 220 - this.barHeight - 2;
      this.rightLayout[1] = this.rightLayout[3];
   }

   // пустые методы (no-op)
   public final void setOffset(int index) {
   }

   /**
    * Returns 0: this bar loads all its images in loadMenu, not through setOffset.
    */
   public final int getLength() {
      return 0;
   }

   public final void onEvent(byte eventId) {
   }
}
