package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base for the screens. byteVars and intVars are the arrays held by the GameAssets singleton, so
 * every screen reads and writes the same state.
 */
public abstract class BaseScreen implements Segment {

   protected GameAssets assets;
   protected Image[] images;
   protected byte[] widths;
   protected byte[] heights;
   protected byte[] byteVars;
   protected int[] intVars;
   protected int flags = 0;

   protected BaseScreen() {
      this.assets = GameAssets.getInstance();
      this.byteVars = this.assets.byteVars;
      this.intVars = this.assets.intVars;
   }

   // обработка события
   public abstract void onEvent(byte eventId);

   // количество файлов
   public abstract int getLength();

   // загрузка файла
   public abstract void setOffset(int index);

   // отрисовка
   public abstract void paint(Graphics g, int visibility);

   // загрузка изображения
   protected final void loadImage(int index, int fileIndex) {
      // The sizes are read as unsigned, so values 128–255 stay positive. Height is passed before
      // width.
      this.images[fileIndex] = this.assets.buildPng(index, this.heights[fileIndex] & 255, this.widths[fileIndex] & 255);
   }

   // загрузка размерности
   protected final void loadLayout(int index1, int index2, int index3, int length) {
      // Must run before loadImage, because it allocates images and the size tables.
      this.widths = this.assets.getBytes(index1, index2);
      this.heights = this.assets.getBytes(index1, index3);
      this.images = new Image[length];
   }

   // наличие флага
   public final boolean hasFlag(int mask) {
      return (this.flags & mask) != 0;
   }

   // установка флага
   public void setFlag(int mask) {
      // Mask 32 also sets 12. The call is virtual, so subclass overrides react to it.
      if (mask == 32) {
         this.setFlag(12);
      }

      this.flags |= mask;
   }

   // снятие флага
   public final void clearFlag(int mask) {
      this.flags &= ~mask;
   }
}
