/*
 * Screen that shows one row of a list at a time and moves to the next row with a short slide, with
 * animated arrows above and below the panel. Loading runs as a Segment of 15 steps. After that,
 * paint called with tick flag 8 draws the row still while scrollState is 0 and steps the slide
 * while it is 3. startScroll and setFlag(32) start a slide: the new row enters from above the
 * panel top, and after startScroll the previous row moves by the same amount each frame.
 */
package games.skates;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollPanel extends BaseScreen {

    // Переменные панели.

    private byte scrollState = 0;           // состояние прокрутки
    private Image backdrop;                 // фоновое изображение
    /**
     * Per-frame y increments of a slide, from byte table 2 of data id 1; its length is the number
     * of frames.
     */
    private byte[] frameHeights;            // шаги прокрутки
    /**
     * x shift of each row's label image relative to its row image.
     */
    private byte[] labelShifts;             // смещения текста
    private Image titleImage;              // заголовок
    private int titleX;                    // позиция Х заголовка
    private Image subtitleImage;           // подзаголовок
    private int subtitleX;                 // позиция Х подзаголовка
    private Image footerImage;            // подпись
    private int panelWidth;                // ширина
    private int panelHeight;               // высота
    private byte scrollFrame = 0;          // текущий кадр стрелки
    private byte scrollFrameCount = 3;     // количество кадров
    private Image tickImage;              // изображение стрелки
    private int tickWidth;                 // ширина стрелки
    private int tickHeight;                // высота стрелки
    private byte tickPhase = 0;            // текущая фаза стрелки
    private int panelTop;                  // верхняя граница панели
    /**
     * Index into frameHeights of the next slide frame.
     */
    private byte cursor;                    // текущий шаг прокрутки
    private byte selected;                  // текущее значение
    private int panelX;                    // позиция Х
    private int rowY;                      // позиция строки (Y)
    /**
     * Row moving out during a slide; stays -1 until startScroll first sets it, so a slide from
     * setFlag(32) before that shows only the new row.
     */
    private byte pendingItem = -1;          // предыдущая строка
    private int pendingY;                  // позиция предыдущей строки (Y)
    private GameMIDlet midlet;

    public ScrollPanel(byte index, GameMIDlet midlet) {
        selected = index;
        this.midlet = midlet;
    }

    //  Отрисовывает фоновое изображение и заголовок.
    //  Отрисовывает текущую строку и анимацию прокрутки.
    //  Рисует стрелки прокрутки.
    public final void paint(Graphics g, int tickFlags) {
        if (tickFlags == 8) {
            g.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(titleImage, titleX, 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(subtitleImage, subtitleX, 17, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            g.fillRect(panelX, panelTop, panelWidth, 1);
            g.fillRect(panelX, panelTop + 78, panelWidth, 1);

            g.drawImage(footerImage, panelX - 1, 103, Graphics.TOP | Graphics.LEFT);

            if (scrollState == 0) {
                drawRow(g, selected, rowY);
            }
            if (scrollState == 3) {
                // Clipped to the area between the two white lines, so rows outside the panel stay
                // hidden.
                g.setClip(panelX, panelTop + 1, panelWidth, 77);
                rowY += frameHeights[cursor];
                drawRow(g, selected, rowY);

                if (pendingItem != -1) {
                    pendingY += frameHeights[cursor];
                    drawRow(g, pendingItem, pendingY);
                }
                // After the last frame the slide ends and cursor is reset for the next one.
                if (++cursor == frameHeights.length) {
                    cursor = 0;
                    scrollState = 0;
                }
            }
            int y = panelTop - tickHeight - 5;
            // Same centring rule as the titles: (176 - tickWidth) / 2.
            int x = 176 - tickWidth >> 1;
            g.setClip(x, y, tickWidth, tickHeight);
            // tickImage holds the arrow frames stacked vertically; the clip plus the negative y
            // offset shows frame scrollFrame.
            g.drawImage(tickImage, x, y - scrollFrame * tickHeight, 0);
            int y2 = panelTop + 78 + 5;
            g.setClip(x, y2, tickWidth, tickHeight);
            g.drawImage(tickImage, x, y2 - scrollFrame * tickHeight, 0);
            // Resets the clip to the full 176 by 220 area for later drawing.
            g.setClip(0, 0, 176, 220);
            // The arrow frame changes on every second paint.
            if (++tickPhase == 2) {
                if (++scrollFrame == scrollFrameCount) scrollFrame = 0;
                tickPhase = 0;
            }
        }
    }

    //  Отрисовывает строку по индексу.
    private void drawRow(Graphics g, byte index, int y) {
        // images[index] is the row and images[index + 6] its label, so label images sit six places
        // after the rows.
        g.drawImage(images[index], panelX, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(images[index + 6], panelX + labelShifts[index], y + 1, Graphics.TOP | Graphics.LEFT);
    }

    // Число шагов загрузки.
    public final int getLength() {
        return 15;
    }

    // Выполняет шаг загрузки изображений и данных.
    public final void setOffset(int offset) {
        // Step 0 also fetches the tables and layout before loading its own image.
        if (offset == 0) {
            labelShifts = assets.getBytes(1, 0);
            frameHeights = assets.getBytes(1, 2);
            loadLayout(1, 12, 13, 12);
        }
        // Steps 0 to 11 load one image each; steps 12 to 14 map to cases 0 to 2 below.
        if (offset < 12) {
            loadImage(1, offset);
        } else {
            offset -= 12;
            switch (offset) {
                case 0:
                    // Reads images[2], so image step 2 must already have run; advance runs steps
                    // in ascending order.
                    panelWidth = images[2].getWidth();
                    panelHeight = images[2].getHeight();
                    panelTop = 71;
                    panelX = 176 - panelWidth >> 1;
                    // Starting one row height above the panel top keeps a new row out of view
                    // until the slide moves it down.
                    rowY = panelTop - panelHeight;
                    backdrop = assets.getBackground();
                    String value = assets.getString(1, 5);
                    titleX = 176 - assets.measureString(value) >> 1;
                    titleImage = assets.makeImageLabel(value, backdrop, titleX, 5);
                    value = assets.getString(1, 6);
                    subtitleX = 176 - assets.measureString(value) >> 1;
                    subtitleImage = assets.makeImageLabel(value, backdrop, subtitleX, 17);
                    break;
                case 1:
                    tickImage = assets.buildPng(1, 13, 25);
                    tickWidth = tickImage.getWidth();
                    tickHeight = tickImage.getWidth();
                    break;
                case 2:
                    footerImage = assets.buildPng(1, 12, 24);
                    break;
            }
        }
    }

    //  По коду 5 выставляет флаг перерисовки.
    public final void onEvent(byte code) {
        if (code == 5) setFlag(8);
    }

    //  Определяет текущее значение.
    public final byte getSelected() {
        return selected;
    }

    //  Управляет скроллированием.
    public final void startScroll() {
        // A slide starts only when idle, so calls during an animation are ignored.
        if (scrollState == 0) {
            pendingItem = selected;
            pendingY = rowY;
            // Wraps to 0 after byteVars[12] rows.
            if (++selected == byteVars[12]) selected = 0;
            rowY = panelTop - panelHeight;
            scrollState = 3;
            midlet.handleEvent(16);
        }
    }

    //  Активирует флаг.
    public final void setFlag(int flag) {
        super.setFlag(flag);
        // Flag 32 starts a slide of the current row, turning a selected value of -1 into the first
        // row.
        if (flag == 32) {
            if (selected == -1) selected = 0;
            rowY = panelTop - panelHeight;
            scrollState = 3;
            midlet.handleEvent(16);
        }
    }
}
