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
   protected byte[] blockIds;
   protected byte[] paletteIds;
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
   protected final void loadImage(int dataId, int slot) {
      // The ids are read as unsigned, so values 128–255 stay positive.
      this.images[slot] = this.assets.buildPng(dataId, this.paletteIds[slot] & 255, this.blockIds[slot] & 255);
   }

   // загрузка размерности
   protected final void loadLayout(int dataId, int blockTable, int paletteTable, int length) {
      // Must run before loadImage, because it allocates images and the id tables.
      this.blockIds = this.assets.getBytes(dataId, blockTable);
      this.paletteIds = this.assets.getBytes(dataId, paletteTable);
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
