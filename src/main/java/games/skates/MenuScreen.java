/*
 * Draws a framed menu panel in one of four modes: 0 is a list with a selection arrow and
 * underline, 1 a scrolling list with up and down arrow images, 2 labels each followed by a cycling
 * value, and 3 a row of six letter cells edited one letter at a time. Setup runs in a fixed order.
 * onEvent(10) splits the '~'-separated items and allocates the per-item arrays, getLength gives
 * the number of setOffset steps, and setOffset renders labels one step at a time and computes the
 * whole layout on the last step. After that, paint draws everything on layer 4 and only flagged
 * changes on layer 8, while onEvent(5) advances scrolling and letter repeat.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends BaseScreen {
  private byte mode = -1;
  private int firstVisible;
  private int lastVisible;
  /**
   * -1 means no selection. setSelected saves the old value in prevSelected so that layer 8 can
   * repaint both rows.
   */
  private int selected = -1;
  private int prevSelected;
  /**
   * In mode 1 this is the number of pixels added to scrollPos each tick, with the sign giving the
   * direction. In mode 3 it serves as the tick counter for letter repeat.
   */
  private int scroll;
  private int scrollPos;
  private int itemCount;
  /**
   * 0 means not computed yet; see getLength.
   */
  private int cachedLength;
  private int spacing = 2;
  /**
   * In mode 1, the pixel height of all labels stacked. In mode 3, the number of selectable
   * letters.
   */
  private int totalExtent;
  private int marginTop;
  private int marginLeft;
  private int marginRight;
  private int marginBottom;
  private int outerX;
  private int outerY;
  private int panelMaxWidth;
  private int panelMaxHeight;
  private int panelWidth;
  private int panelHeight;
  private int frameX;
  private int frameY;
  private int innerLeft;
  private int innerTop;
  private int innerWidth;
  private int innerHeight;
  private int contentLeft;
  private int contentTop;
  private int contentWidth;
  private int contentHeight;
  private int itemY;
  private int cursorX;
  private int cursorY;
  private int arrowWidth;
  private int arrowHeight;
  private int[] itemX;
  private int[] letterIndex;
  /**
   * Set when a letter key flag is raised, so the next tick changes the letter at once instead of
   * waiting for the repeat count.
   */
  private boolean keyPending = false;
  private String rawItems;
  private String[] labels;
  private String[] letters;
  private Image[] itemImages;
  private boolean[] itemFlags;
  private short[] itemOffsetX;
  private short[] itemOffsetY;
  private Graphics graphics;
  private final String title;
  private final boolean hasTitle;
  private String itemsText;
  /**
   * Holds the value labels of every item. valueOffsets[i] + frameIndex[i] picks the image
   * currently shown for item i.
   */
  private Image[] valueImages;
  private short[] valueOffsets;
  private byte[] frameCounts;
  private byte[] frameIndex;

  public MenuScreen(byte mode, String title, String items) {
    this.mode = mode;
    this.title = title;
    rawItems = items;
    panelMaxWidth = 176;
    panelMaxHeight = 220;
    panelWidth = panelMaxWidth;
    panelHeight = panelMaxHeight;
    hasTitle = (title != null && title.length() > 0);
    if (mode == 3) {
      selected = 0;
    }
  }

  public final void setMargins(int left, int top, int right, int bottom) {
    marginLeft = left;
    marginTop = top;
    marginRight = right;
    marginBottom = bottom;
  }

  public final void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public final void setFirstVisible(int index) {
    firstVisible = index;
  }

  public final int getSelected() {
    return selected;
  }

  public final void setSelected(int index) {
    if (selected != index) {
      prevSelected = selected;
      selected = index;
      setFlag(1024);
      setFlag(8);
    }
  }

  public final void moveCursor(int dir) {
    if (dir == 0) {
      // Moving past either end wraps. With firstVisible 0 and lastVisible 5, dir 0 from 0 selects
      // 5 and dir 1 from 5 selects 0. Other dir values do nothing.
      setSelected(selected > firstVisible ? selected - 1 : lastVisible);
    }
    if (dir == 1) {
      setSelected(selected < lastVisible ? selected + 1 : firstVisible);
    }
  }

  public final void cycleFrame(int index) {
    byte count = frameCounts[index];
    // Items with one frame or fewer are left alone and raise no flag. frameIndex is the same array
    // that was passed to setFrames, so the caller sees the new frame.
    if (count > 1) {
      if (++frameIndex[index] == count) {
        frameIndex[index] = 0;
      }
      setFlag(2048);
      setFlag(8);
    }
  }

  public final void paint(Graphics g, int layer) {
    graphics = g;
    if (layer == 4) {
      g.setColor(0);
      g.fillRect(outerX, outerY, panelMaxWidth, panelMaxHeight);
      // Edge tiles advance by their own size and are clipped to the inner span, so the last tile
      // is cut off instead of overlapping a corner. Anchor 20 is TOP|LEFT.
      g.setClip(innerLeft, frameY, innerWidth, panelHeight);
      for (int i = 0; i < innerWidth; i += images[1].getWidth()) {
        g.drawImage(images[1], innerLeft + i, frameY, 20);
        g.drawImage(images[0], innerLeft + i, innerTop + innerHeight, 20);
      }
      g.setClip(frameX, innerTop, panelWidth, innerHeight);
      for (int i = 0; i < innerHeight; i += images[2].getHeight()) {
        g.drawImage(images[2], frameX, innerTop + i, 20);
        g.drawImage(images[3], innerLeft + innerWidth, innerTop + i, 20);
      }
      g.setClip(0, 0, 176, 220);
      g.drawImage(images[4], frameX, frameY, 20);
      g.drawImage(images[6], frameX, innerTop + innerHeight, 20);
      g.drawImage(images[5], innerLeft + innerWidth, frameY, 20);
      g.drawImage(images[7], innerLeft + innerWidth, innerTop + innerHeight, 20);
      if (hasTitle) {
        int titlePixelWidth = assets.measureString(title);
        int chevronWidth = assets.measureString(" ^");
        String titleLine = new StringBuffer().append("^ ").append(title).append(" ^").toString();
        // Shift binds looser than minus, so this halves the space left after the title and both
        // chevrons. For example, a 120-pixel panel, a 60-pixel title and 8-pixel chevrons give
        // frameX + 22.
        int titleLeft = frameX + (panelWidth - titlePixelWidth - (chevronWidth << 1) >> 1);
        assets.drawText(g, titleLine, titleLeft, frameY + 6, true);
        g.setColor(0xffffff);
        // The underline sits one pixel below the 10-pixel text line and covers the title only,
        // skipping the leading chevron. fillBox then clears the 13-pixel title band at the top of
        // the inner area.
        g.fillRect(titleLeft + chevronWidth, frameY + 6 + 10 + 1, titlePixelWidth, 1);
        fillBox(innerLeft, innerTop, innerWidth, contentTop - innerTop);
      }
      drawItems();
      switch (mode) {
        case 0:
          for (int idx = firstVisible; idx <= lastVisible; ++idx) {
            if (idx == selected) {
              // The selected row gets image 8 and a black underline. Other rows get image 9 and an
              // underline in the panel colour, which hides it.
              drawItem(idx, 8, 0);
            } else {
              drawItem(idx, 9, 0x8888cc);
            }
          }
          break;

        case 2:
          for (int idx = firstVisible; idx <= lastVisible; ++idx) {
            drawValueImage(idx);
          }
          break;

        case 3:
          for (int idx = 0; idx < 6; ++idx) {
            g.drawImage(images[idx == selected ? 14 : 13], itemX[idx], itemY, 20);
            drawLetter(idx);
          }
          g.setClip(0, 0, 176, 220);
      }
    }
    // Layer 8 repaints only what the flags report, and clears each flag once it has been handled.
    if (layer == 8) {
      switch (mode) {
        case 0:
          if (hasFlag(1024)) {
            drawItem(selected, 8, 0);
            if (prevSelected != -1) {
              drawItem(prevSelected, 9, 0x8888cc);
            }
            clearFlag(1024);
          }
          break;

        case 1:
          if (hasFlag(131072)) {
            // Both arrow slots are cleared first, so an arrow whose flag is off disappears. Image
            // 15 (top) follows flag 262144 and image 16 (bottom) follows flag 524288.
            fillBox(84, frameY + 26, arrowWidth, arrowHeight);
            if (hasFlag(262144)) {
              g.drawImage(images[15], 84, frameY + 26, 20);
            }
            fillBox(84, frameY + panelHeight - 16, arrowWidth, arrowHeight);
            if (hasFlag(524288)) {
              g.drawImage(images[16], 84, frameY + panelHeight - 16, 20);
            }
            if (scroll != 0) {
              drawItems();
            }
          }
          break;

        case 2:
          if (hasFlag(2048)) {
            // Flag 2048 comes from cycleFrame. The code erases the underline, draws the new value
            // image, then underlines the label and value in black again.
            drawItem(selected, -1, 0x8888cc);
            drawValueImage(selected);
            drawItem(selected, -1, 0);
            clearFlag(2048);
          }
          if (hasFlag(1024)) {
            drawItem(selected, -1, 0);
            if (prevSelected != -1) {
              drawItem(prevSelected, -1, 0x8888cc);
            }
            clearFlag(1024);
          }
          break;

        case 3:
          if (hasFlag(1024)) {
            g.drawImage(images[13], itemX[prevSelected], itemY, 20);
            g.drawImage(images[14], itemX[selected], itemY, 20);
            clearFlag(1024);
          }
          if (hasFlag(32768) || hasFlag(16384)) {
            // Clears the 11x10 cell interior before redrawing the letter while a letter key flag
            // is set.
            fillBox(itemX[selected] + 3, itemY + 7, 11, 10);
            drawLetter(selected);
            g.setClip(0, 0, 176, 220);
          }
      }
      // The cursor image is drawn only when cursorX is non-zero, so a cursor at x 0 is never
      // shown.
      if (cursorX != 0) {
        g.drawImage(images[12], cursorX, cursorY, 20);
      }
    }
  }

  private void fillBox(int x, int y, int w, int h) {
    graphics.setColor(0x8888cc);
    graphics.fillRect(x, y, w, h);
  }

  private void drawItem(int idx, int arrowFrame, int color) {
    int y = contentTop + itemOffsetY[idx];
    if (arrowFrame != -1) {
      graphics.drawImage(images[arrowFrame], contentLeft, y, 20);
    }
    graphics.setColor(color);
    // In mode 2, a black underline also spans the current value image. An erasing underline runs
    // to the content's right edge, so it also covers an earlier, longer value.
    int lineLength = itemImages[idx].getWidth();
    if (mode == 2) {
      if (color == 0x8888cc) {
        lineLength = contentWidth - itemOffsetX[idx];
      } else {
        lineLength += valueImages[valueOffsets[idx] + frameIndex[idx]].getWidth();
      }
    }
    graphics.fillRect(contentLeft + itemOffsetX[idx], y + 10 + 1, lineLength, 1);
  }

  private void drawValueImage(int idx) {
    int x = contentLeft + itemOffsetX[idx] + itemImages[idx].getWidth();
    int y = contentTop + itemOffsetY[idx];
    // The area from the value's left edge to the content's right edge is cleared first, so a
    // shorter image leaves nothing of the previous one behind.
    fillBox(x, y, contentLeft + contentWidth - x, 10);
    graphics.drawImage(valueImages[valueOffsets[idx] + frameIndex[idx]], x, y, 20);
  }

  private void drawItems() {
    fillBox(contentLeft, contentTop, contentWidth, contentHeight);
    graphics.setClip(contentLeft, contentTop, contentWidth, contentHeight);
    for (int idx = 0; idx < itemCount; ++idx) {
      int y = contentTop + itemOffsetY[idx] + scrollPos;
      // Labels are 10 pixels high. Only labels at least partly inside the content box are drawn,
      // and the clip cuts off any part outside it.
      if (y + 10 > contentTop && y < contentTop + contentHeight) {
        graphics.drawImage(itemImages[idx], contentLeft + itemOffsetX[idx], y, 20);
      }
    }
    graphics.setClip(0, 0, 176, 220);
  }

  private void drawLetter(int idx) {
    char ch = letters[letterIndex[idx]].charAt(0);
    // Center the glyph inside its 12-pixel cell
    int padding = 12 - assets.getGlyphWidth(assets.charForCode(ch)) >> 1;
    assets.drawText(graphics, letters[letterIndex[idx]], itemX[idx] + padding + 3, itemY + 7, true);
  }

  public final void onEvent(byte eventId) {
    if (eventId == 5 && hasFlag(32)) {
      switch (mode) {
        case 1:
          if (scroll != 0) {
            // The bounds are tested before the step is added. Negative scrolling stops once the
            // list's bottom is above the content's bottom, and positive scrolling stops once
            // scrollPos is 0 or above. Zeroing scroll turns the add below into a no-op.
            if (scroll < 0 && scrollPos + totalExtent - contentHeight < 0) {
              scroll = 0;
              clearFlag(524288);
            }
            if (scroll > 0 && scrollPos >= 0) {
              scroll = 0;
              clearFlag(262144);
            }
            scrollPos += scroll;
            setFlag(8);
          }
          break;

        case 3:
          // The letter changes on the first tick after a key flag is raised, then on every fourth
          // tick while flag 32768 (forward) or 16384 (back) stays set. Both ends wrap; for
          // example, going back from 0 gives totalExtent - 1.
          if (keyPending || ++scroll == 4) {
            if (hasFlag(32768) && ++letterIndex[selected] == totalExtent) {
              letterIndex[selected] = 0;
            }
            if (hasFlag(16384) && --letterIndex[selected] == -1) {
              letterIndex[selected] = totalExtent - 1;
            }
            scroll = 0;
            keyPending = false;
            setFlag(8);
          }
      }
    }
    if (eventId == 10) {
      // This setup step allows up to 256 labels, and rawItems is dropped once it has been split.
      // letterIndex always gets six cells, whatever the mode.
      labels = new String[256];
      itemCount = splitItems(rawItems, labels);
      rawItems = null;
      itemImages = new Image[itemCount];
      itemOffsetX = new short[itemCount];
      itemOffsetY = new short[itemCount];
      letterIndex = new int[6];
    }
  }

  // Splits text on '~' into out and returns the number of parts
  private int splitItems(String text, String[] out) {
    // Always returns at least 1: "" gives one empty part and "a~~b" gives three parts with an
    // empty middle. out must have room for every part.
    int count = 0;
    int pos = text.indexOf('~');
    int start = 0;
    while (pos != -1) {
      out[count++] = text.substring(start, pos);
      start = pos + 1;
      pos = text.indexOf('~', start);
    }
    out[count++] = text.substring(start, text.length());
    return count;
  }

  public final int getLength() {
    // The value is cached on the first call, so call this only after onEvent(10) has set
    // itemCount. There is one step per label plus one, and 17 more when flag 65536 is set; 5 items
    // give 6 or 23 steps.
    if (cachedLength == 0) {
      cachedLength = itemCount + 1;
      if (hasFlag(65536)) {
        cachedLength += 17;
      }
    }
    return cachedLength;
  }

  public final void setOffset(int idx) {
    // Step 0 chooses the image set: with flag 65536 it loads its own set, otherwise it takes the
    // shared images from assets.
    if (idx == 0) {
      if (hasFlag(65536)) {
        loadLayout(1, 14, 15, 17);
      } else {
        images = assets.getImages();
      }
    }
    // Steps below itemCount render one label each. With flag 65536, the later steps load up to 17
    // extra images.
    if (idx < itemCount) {
      itemImages[idx] = assets.makeSolidLabel(labels[idx], 0x8888cc);
    } else if (hasFlag(65536)) {
      int extra = idx - itemCount;
      if (extra < 17) {
        loadImage(1, extra);
      }
    }
    // The last step depends on cachedLength, which is why getLength must be called first. This
    // step stores the images back and computes all the layout.
    if (idx == cachedLength - 1) {
      assets.setImages(images);
      switch (mode) {
        case 1:
          // Stacked height of the labels, with spacing between them but not after the last; 4
          // labels with spacing 2 give 12 * 4 - 2 = 46.
          totalExtent = (10 + spacing) * itemCount - spacing;
          break;

        case 2:
          itemFlags = new boolean[itemCount];
          break;

        case 3:
          char[] chars = assets.getString(1, 0).toCharArray();
          letters = new String[chars.length];
          for (int i = 0; i < chars.length; ++i) {
            letters[i] = new String(chars, i, 1);
          }
          totalExtent = letters.length;
          break;
      }
      // With flag 256, the width is the widest label plus a 40-pixel frame, capped at the room
      // between the margins; otherwise it is all of that room. The panel is then centred. For
      // example, a widest label of 80 with no margins gives panelWidth 120, innerWidth 80, frameX
      // 28 and innerLeft 48.
      int maxWidth = panelMaxWidth - marginLeft - marginRight;
      if (hasFlag(256)) {
        innerWidth = 0;
        for (int i = 0; i < itemCount; ++i) {
          if (itemImages[i].getWidth() > innerWidth) {
            innerWidth = itemImages[i].getWidth();
          }
        }
        panelWidth = innerWidth + 40;
        if (panelWidth > maxWidth) {
          panelWidth = maxWidth;
        }
      } else {
        panelWidth = maxWidth;
      }
      innerWidth = panelWidth - 40;
      contentWidth = innerWidth;
      frameX = outerX + marginLeft + (maxWidth - panelWidth >> 1);
      innerLeft = frameX + 20;
      contentLeft = innerLeft;
      int maxHeight = panelMaxHeight - marginTop - marginBottom;
      // With flag 8192, the height fits the labels, spacing above each and below the last, the
      // 40-pixel frame and 13 for a title. For example, 4 labels with spacing 2 and a title give
      // 50 + 40 + 13 = 103, then innerHeight 63 and contentHeight 50.
      if (hasFlag(8192)) {
        innerHeight = itemCount * 10 + (itemCount + 1) * spacing;
        panelHeight = innerHeight + 40;
        if (hasTitle) {
          panelHeight += 13;
        }
        if (panelHeight > maxHeight) {
          panelHeight = maxHeight;
        }
      } else {
        panelHeight = maxHeight;
      }
      innerHeight = panelHeight - 40;
      contentHeight = innerHeight;
      if (hasTitle) {
        contentHeight -= 13;
      }
      frameY = outerY + marginTop + (maxHeight - panelHeight >> 1);
      innerTop = frameY + 20;
      contentTop = innerTop;
      if (hasTitle) {
        contentTop += 13;
      }
      firstVisible = 0;
      lastVisible = mode == 3 ? 5 : itemCount - 1;
      // Mode 3 cells are spaced (contentWidth + thumbWidth) / 7 apart and centred. For example,
      // contentWidth 96 and 16-pixel cells give a step of 16, padding 0 and cells at innerLeft +
      // 16 * i, with the row sitting verticalPadding above the inner bottom.
      int listHeight = (innerHeight + 10) * (itemCount - 1) / (itemCount + 1);
      int verticalPadding = innerHeight - (listHeight + 10) >> 1;
      int thumbWidth = images[13].getWidth();
      int listWidth = (contentWidth + thumbWidth) * 5 / 7;
      int horizontalPadding = contentWidth - (listWidth + thumbWidth) >> 1;
      itemX = new int[6];
      for (int i = 0; i < 6; ++i) {
        itemX[i] = innerLeft + horizontalPadding + (contentWidth + thumbWidth) * i / 7;
      }
      itemY = innerTop + innerHeight - images[13].getHeight() - verticalPadding;
      for (int i = 0; i < itemCount; ++i) {
        itemOffsetX[i] = computeItemX(i);
        int y = 0;
        // Flag 128 spreads the labels over the content height in itemCount + 1 equal steps,
        // starting after verticalPadding. Otherwise they stack 10 + spacing apart; spacing 2 gives
        // offsets 2, 14, 26.
        if (hasFlag(128)) {
          y += verticalPadding + (contentHeight + 10) * i / (itemCount + 1);
        } else {
          y += spacing + (10 + spacing) * i;
        }
        itemOffsetY[i] = (short)y;
      }
      arrowWidth = images[15].getWidth();
      arrowHeight = images[15].getHeight();
      // Runs only if setFrames was called earlier. Each '~'-separated value, at most 20, becomes
      // an image prefixed with ": ".
      if (itemsText != null) {
        valueOffsets = assets.buildOffsets(frameCounts);
        String[] items = new String[20];
        int count = splitItems(itemsText, items);
        valueImages = new Image[count];
        for (int i = 0; i < count; ++i) {
          valueImages[i] = assets.makeSolidLabel(new StringBuffer().append(": ").append(items[i]).toString(), 0x8888cc);
        }
      }
    }
  }

  private short computeItemX(int idx) {
    int x = 0;
    if (mode == 0) {
      // Mode 0 leaves 18 pixels for the arrow image. Flag 4096 adds the offset that centres the
      // label in the content width.
      x += 18;
    }
    if (hasFlag(4096)) {
      x += contentWidth - itemImages[idx].getWidth() >> 1;
    }
    return (short)x;
  }

  // Index 0 is a blank; other indices map to Cyrillic letters starting at U+0430
  public final void setWord(String word) {
    // word may be at most six characters long, and onEvent(10) must have run first. Cells past the
    // end of the word keep their previous letters.
    int len = word.length();
    for (int i = 0; i < len; ++i) {
      char c = word.charAt(i);
      letterIndex[i] = c == ' ' ? 0 : c - 0x430 + 1;
    }
  }

  public final String getWord() {
    StringBuffer sb = new StringBuffer(6);
    for (int i = 0; i < 6; ++i) {
      // Reverses setWord: index 0 becomes a space, and leading and trailing blanks are trimmed.
      char c = (char)letterIndex[i];
      sb.append(c == '\0' ? ' ' : (char)(0x42f + c));
    }
    return sb.toString().trim();
  }

  public final void setFlag(int flag) {
    super.setFlag(flag);
    // In mode 3, a letter key flag sets keyPending. Raising 131072 also raises 524288, so the
    // lower arrow appears with it.
    if (mode == 3 && (flag == 16384 || flag == 32768)) {
      keyPending = true;
    }
    if (flag == 131072) {
      setFlag(524288);
    }
  }

  public final void setCursor(int x, int y) {
    cursorX = x;
    cursorY = y;
  }

  public final void setScroll(int dir) {
    scroll = dir;
    // The sign decides the arrow flag: a positive value raises 524288 and a negative value raises
    // 262144.
    if (scroll > 0) {
      setFlag(524288);
    }
    if (scroll < 0) {
      setFlag(262144);
    }
  }

  public final int getScroll() {
    return scroll;
  }

  public final short[] getItemOffsetsX() {
    return itemOffsetX;
  }

  public final void setItemLabel(int idx, String label) {
    // Replaces one label after layout and recomputes only its horizontal offset.
    itemImages[idx] = assets.makeSolidLabel(label, 0x8888cc);
    itemOffsetX[idx] = computeItemX(idx);
  }

  public final void setFrames(int textIdx, int frameCountIdx, byte[] indices) {
    // Must run before the last setOffset step, which builds the value images from this text and
    // these frame counts. indices is kept as the array that cycleFrame advances.
    itemsText = assets.getString(1, textIdx);
    frameCounts = assets.getBytes(1, frameCountIdx);
    frameIndex = indices;
  }
}
