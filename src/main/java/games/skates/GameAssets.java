/*
 * Holds the game's shared resources in a single instance. It reads tagged data files into per-id
 * tables, builds PNG images at run time from stored palettes and pixel blocks, draws text from a
 * bitmap font strip, and keeps settings and the high-score table in an RMS record. init must run
 * first: it builds the CRC table that buildPng needs, loads data id 0 (the source of the variable
 * defaults and the font) and restores saved values. Callers fill the array from getSegments,
 * recount totals their steps, and each advance call runs one step through a segment's setOffset,
 * notifying the MIDlet after the last step.
 */
package games.skates;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class GameAssets {

    // Члены ядра.
    private Segment[] segments;  // сегменты
    /**
     * Index of the next step advance will run, counted across all segments together; recount
     * resets it to zero.
     */
    private int doneCount;       // текущее число пройденных шагов
    /**
     * Sum of getLength over the non-null segments at the last recount; while it is zero, advance
     * does nothing.
     */
    private int totalCount;      // общее число шагов
    private GameMIDlet midlet;

    // Хранилище данных.
    private TileData[] tileData;
    // Изображения.
    private Image[] images;     // хранилище изображений
    private Image background;   // фоновое изображение

    // Член синглтона.
    private static GameAssets instance = null;

    /**
     * Lookup table for the CRC-32 of PNG chunks, filled in init; writeChunk reads it, so buildPng
     * cannot work before init.
     */
    private int[] crcTable;

    // Геренирование картинок.
    private byte[] buffer;   // буфер данных
    /**
     * Write position in buffer; buildPng resets it and each writeChunk moves it past the chunk it
     * appends.
     */
    private int bufferPos;   // индекс текущей позиции в буфере

    // Таблицы значений и их индексы.
    public byte[] byteVars;
    /**
     * Default values for the byte slots listed in byteDefaultSlots, paired by position.
     */
    private byte[] byteDefaults;
    private byte[] byteDefaultSlots;
    /**
     * Slots of byteVars written to the saved record and kept by rebuildTables.
     */
    private byte[] savedByteSlots;
    /**
     * Slots of intVars written to the saved record and kept by rebuildTables.
     */
    private byte[] savedIntSlots;
    private byte[] intDefaultSlots;
    private int[] intDefaults;

    public int[] intVars;
    /**
     * Width in pixels of each glyph, indexed by the value charForCode returns, not by the
     * character itself.
     */
    private byte[] glyphWidths;
    /**
     * Left edge of each glyph inside fontImage, the running sum of the widths before it.
     */
    private short[] glyphOffsets;

    // Рекорды.
    private String[] names;
    public String playerName = "";

    /**
     * Extra pixels placed between consecutive glyphs by measureChars and drawText.
     */
    private int letterSpacing;

    // Изображения шрифта и значков.
    private Image fontImage;
    private Image iconA;
    private Image iconB;
    private Image iconC;

    private GameAssets() {
    }

    //  Возвращает единственный экземпляр.
    public static final GameAssets getInstance() {
        if (instance == null) {
            instance = new GameAssets();
        }
        return instance;
    }

    //  Возвращает неизменяемую картинку.
    public final Image loadImage(String dir) {
        Image im = null;
        // Any failure, such as a missing resource, is swallowed and null is returned, so callers
        // have to cope with null.
        try {
            im = Image.createImage(dir);
        } catch (Exception e) {
        }
        return im;
    }

    //  Создает блок и записывает его в массив.
    private void writeChunk(int code, byte[] chunk) {
        // Each chunk is length (4 bytes), type (4), data, then CRC (4), so it takes 12 bytes plus
        // its data; buffer must already be sized for it.
        int len = 0;
        // CRC-32 starts with all bits set and is inverted when written; the unshown loop folds in
        // one byte at a time through crcTable.
        int crc = -1;
        int pos;
        if (chunk != null) len = chunk.length;
        // Пишем длину данных блока.
        writeInt(buffer, bufferPos, len);
        bufferPos += 4;
        // Пишем тип чанка.
        pos = bufferPos;
        writeInt(buffer, bufferPos, code);
        bufferPos += 4;
        // Копируем данные из chunk в массив.
        for (int i = 0; i < len; i++) buffer[bufferPos++] = chunk[i];
        // Контрольная сумма (CRC-32) по типу и данным блока.
        int remaining = len + 4;
        while (remaining-- > 0) crc = crcTable[(crc ^ buffer[pos++]) & 0xff] ^ (crc >>> 8);
        // Пишем контрольную сумму в конец массива.
        writeInt(buffer, bufferPos, ~crc);
        bufferPos += 4;
    }

    // Construit le tableau de données d'une image PNG et retourne l'image
    public final Image buildPng(int id, int palette, int block) {
        // Palette and pixel block are chosen independently, so one block from a data id can be
        // drawn with different palettes.
        TileData t = tileData[id];
        // Суммарный размер данных: сигнатура и IHDR (33), PLTE, tRNS (13), IDAT, IEND (12).
        buffer = new byte[33 + 8 + t.palettes[palette].length + 4 + 13 + 8 + t.blocks[block].length + 4 + 12];
        // Example size: a 48-byte palette and a 200-byte block need 33 + 60 + 13 + 212 + 12 = 330
        // bytes; room for the transparency chunk is reserved even when it is not written.
        bufferPos = 0;
        // Write the file header.
        writeInt(buffer, bufferPos, -1991225785);
        bufferPos += 4;
        writeInt(buffer, bufferPos, 218765834);
        bufferPos += 4;
        // Write the image info block.
        byte[] imageInfo = new byte[13];
        // The PNG header holds width and then height, so blockWidths[block] supplies the width and
        // blockHeights[block] the height. Bytes 10 to 12 stay zero.
        writeInt(imageInfo, 0, t.blockWidths[block]);
        writeInt(imageInfo, 4, t.blockHeights[block]);
        // Bit depth is the low six bits of the block's flag byte read in loadData.
        imageInfo[8] = t.bitDepths[block];
        imageInfo[9] = 3;
        writeChunk(1229472850, imageInfo);
        // Write the palette.
        writeChunk(1347179589, t.palettes[palette]);
        // Write the tRNS chunk.
        if (t.transparent[block]) {
            // A one-byte transparency chunk, written only for blocks whose flag byte had bit 0x40
            // set.
            writeChunk(1951551059, new byte[]{0});
        }
        // Write the IDAT chunk.
        writeChunk(1229209940, t.blocks[block]);
        // Write the IEND chunk.
        writeChunk(1229278788, null);
        // Create the image.
        return Image.createImage(buffer, 0, buffer.length);
    }

    /**
     * Reads bytes from an input stream into a byte[].
     *
     * @param in  the stream to read from
     * @param array the byte[] to read into
     * @param offset the offset of the input array to read into
     * @param length the end offset to read up to
     * @throws IOException if reading from the stream fails
     */
    private void readFully(DataInputStream in, byte[] array, int offset, int length) throws IOException {
        int read;
        // length is an end offset, not a count; a single read may return fewer bytes, so the loop
        // repeats until array[length - 1] is filled or the stream ends.
        do {
            read = in.read(array, offset, length - offset);
            offset += read;
        } while (read != -1 && offset < length);
    }

    // Добавляет массив данных.
    public final void loadData(byte id, String loc) {
        // Each id is read only once and kept until unloadData clears it.
        if (tileData[id] == null) {
            try {
                // The file is a series of sections, each a tag byte followed by a short item count
                // and the items; a zero tag ends it.
                DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(loc));
                TileData t = new TileData();
                // n holds the tag; each case reuses it for the section count, and the loop update
                // then reads the next tag.
                int n = dis.readByte();
                for (; n != 0; n = dis.readByte()) {
                    // Tag 1 fills palettes, 2 pixel blocks, 3 strings, 4 byte tables, 5 short
                    // tables and 6 int tables; every item carries its own short length, except
                    // strings, which rely on readUTF's length prefix.
                    switch (n) {
                        case 1:
                            n = dis.readShort();
                            t.palettes = new byte[n][];
                            for (short k = 0; k < n; k++) {
                                byte[] a = new byte[dis.readShort()];
                                readFully(dis, a, 0, a.length);
                                t.palettes[k] = a;
                            }
                            break;
                        case 2:
                            n = dis.readShort();
                            t.blocks = new byte[n][];
                            t.blockWidths = new short[n];
                            t.blockHeights = new short[n];
                            t.bitDepths = new byte[n];
                            t.transparent = new boolean[n];
                            for (short k = 0; k < n; k++) {
                                // Block header: short data length, short width, short height, one
                                // flag byte, then the data itself.
                                int a = dis.readShort();
                                t.blockWidths[k] = dis.readShort();
                                t.blockHeights[k] = dis.readShort();
                                int b = dis.readByte();
                                // Example: flag 0x44 gives transparent true and bit depth 4; flag
                                // 0x08 gives opaque with depth 8.
                                t.transparent[k] = (b & 0x40) != 0;
                                t.bitDepths[k] = (byte)(b & 0x3F);
                                byte[] d = new byte[a];
                                readFully(dis, d, 0, d.length);
                                t.blocks[k] = d;
                            }
                            break;
                        case 3:
                            n = dis.readShort();
                            t.strings = new String[n];
                            for (int k = 0; k < t.strings.length; k++) t.strings[k] = dis.readUTF();
                            break;
                        case 4:
                            n = dis.readShort();
                            t.byteTables = new byte[n][];
                            for (int k = 0; k < t.byteTables.length; k++) {
                                byte[] a = new byte[dis.readShort()];
                                for (int j = 0; j < a.length; j++) a[j] = dis.readByte();
                                t.byteTables[k] = a;
                            }
                            break;
                        case 5:
                            n = dis.readShort();
                            t.shortTables = new short[n][];
                            for (int k = 0; k < t.shortTables.length; k++) {
                                short[] a = new short[dis.readShort()];
                                for (int j = 0; j < a.length; j++) a[j] = dis.readShort();
                                t.shortTables[k] = a;
                            }
                            break;
                        case 6:
                            n = dis.readShort();
                            t.intTables = new int[n][];
                            for (int k = 0; k < t.intTables.length; k++) {
                                int[] a = new int[dis.readShort()];
                                for (int j = 0; j < a.length; j++) a[j] = dis.readInt();
                                t.intTables[k] = a;
                            }
                            break;
                    }
                }
                dis.close();
                // Stored only after the whole file has been parsed, so a failed read leaves the id
                // null, and any getter on it then throws NullPointerException.
                tileData[id] = t;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Удаляет массив данных, чтобы следующий loadData прочел файл заново.
    public final void unloadData(byte id) {
        tileData[id] = null;
    }

    // Получает список строк по указанному идентификатору.
    public final String getString(int id, int index) {
        // Needs loadData for this id first; index is the item's position within its section.
        return tileData[id].strings[index];
    }

    // Получает список байтов по указанному идентификатору
    public final byte[] getBytes(int id, int index) {
        return tileData[id].byteTables[index];
    }

    // Получает список коротких чисел по указанному идентификатору.
    public final short[] getShorts(int id, int index) {
        return tileData[id].shortTables[index];
    }

    // Получает список целых чисел по указанному идентификатору.
    public final int[] getInts(int id, int index) {
        return tileData[id].intTables[index];
    }

    public final void onTick(byte code) {
    }

    //  Получает массив изображений.
    public final Image[] getImages() {
        return images;
    }

    //  Сохраняет массив изображений.
    public final void setImages(Image[] param) {
        images = param;
    }

    //  Получает фоновое изображение.
    public final Image getBackground() {
        // Loaded on first call only; if loading fails the field stays null and the next call tries
        // again.
        if (background == null) background = loadImage("/bg.png");
        return background;
    }

    public final void release() {
    }

    //  Получает изображение, создавая его при первом обращении.
    public final Image getIconA() {
        if (iconA == null) {
            // Data id 0, palette 3, block 20; built on first use and cached, like the other two
            // icons.
            iconA = buildPng(0, 3, 20);
        }
        return iconA;
    }

    //  Получает изображение, создавая его при первом обращении.
    public final Image getIconB() {
        if (iconB == null) {
            iconB = buildPng(0, 4, 0);
        }
        return iconB;
    }

    //  Получает изображение, создавая его при первом обращении.
    public final Image getIconC() {
        if (iconC == null) {
            iconC = buildPng(0, 6, 2);
        }
        return iconC;
    }

    //  Строит массив смещений от ширин.
    public final short[] buildOffsets(byte[] widths) {
        // Example: widths {3, 5, 2} give offsets {0, 3, 8}, each glyph's x position in the font
        // strip.
        short[] offsets = new short[widths.length];
        int sum = 0;
        for (int i = 0; i < widths.length; i++) {
            offsets[i] = (short) sum;
            sum += widths[i];
        }
        return offsets;
    }

    //  Загружает массив данных из ядра.
    //  Загружает информацию из сохраненных RMS записей.
    //  Строит изображение шрифта.
    public final void init(GameMIDlet param) {
        midlet = param;
        // One name per high-score entry, indexed by entry number rather than by rank, for at most
        // five entries.
        names = new String[5];
        crcTable = new int[256];
        // Table-driven CRC-32 with the reflected polynomial 0xEDB88320, used by writeChunk for
        // every PNG chunk buildPng writes.
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) == 1) {
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c = c >>> 1;
                }
            }
            crcTable[n] = c;
        }
        segments = new Segment[16];
        // Data ids 0 to 2; only id 0 is loaded here, and the getInts and getBytes calls below
        // depend on it.
        tileData = new TileData[3];
        loadData((byte) 0, "/core.dat");
        int i;
        intVars = new int[63];
        // Int table 0 holds default values and byte table 3 the slots they belong to; only the
        // first three pairs are applied here.
        intDefaults = getInts(0, 0);
        intDefaultSlots = getBytes(0, 3);
        for (i = 0; i < 3; i++) {
            intVars[intDefaultSlots[i]] = intDefaults[i];
        }
        byteVars = new byte[26];
        byteDefaults = getBytes(0, 5);
        byteDefaultSlots = getBytes(0, 4);
        for (i = 0; i < 4; i++) byteVars[byteDefaultSlots[i]] = byteDefaults[i];
        savedByteSlots = getBytes(0, 7);
        savedIntSlots = getBytes(0, 6);
        byte[] data = null;
        try {
            // Opened with create set to true, so on a first run the store is empty, data stays
            // null and the defaults remain; any RMS error is ignored the same way.
            RecordStore rs = RecordStore.openRecordStore("gamedata", true);
            if (rs.getNumRecords() > 0) data = rs.getRecord(1);
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        // Record layout, 104 bytes as save writes it: 12 bytes, five big-endian ints, the player
        // name in 12 bytes, then one 12-byte name per high-score entry (12 + 20 + 12 + 60).
        if (data != null) {
            int pos = 0;
            for (i = 0; i < 12; i++) byteVars[savedByteSlots[i]] = data[pos++];
            for (i = 0; i < 5; i++) {
                intVars[savedIntSlots[i]] = readInt(data, pos);
                pos += 4;
            }
            playerName = readString(data, pos);
            pos += 12;
            // The name count is byteVars[16] as it stands after the saved bytes above have been
            // restored.
            for (i = 0; i < byteVars[16]; i++) {
                names[i] = readString(data, pos);
                pos += 12;
            }
        }
        // Font metrics and the font image come last, once the CRC table and data id 0 are ready.
        glyphWidths = getBytes(0, 0);
        glyphOffsets = buildOffsets(glyphWidths);
        fontImage = buildPng(0, 0, 3);
    }

    //  Метод синхронизации сброса настроек в хранилище.
    public final void save() {
        try {
            Thread.sleep(120L);
            // Zero-filled, so a name shorter than six characters ends with a zero that readString
            // stops at.
            byte[] data = new byte[104];
            int pos = 0;
            int i;
            for (i = 0; i < 12; i++) {
                data[pos++] = byteVars[savedByteSlots[i]];
            }
            for (i = 0; i < 5; i++) {
                writeInt(data, pos, intVars[savedIntSlots[i]]);
                pos += 4;
            }
            // Each string field is 12 bytes at two bytes per character, so six characters fill it.
            writeString(playerName, data, pos);
            pos += 12;
            for (i = 0; i < byteVars[16]; i++) {
                writeString(names[i], data, pos);
                pos += 12;
            }
            RecordStore rs = RecordStore.openRecordStore("gamedata", true);
            try {
                // Settings always live in record 1; if that record does not exist yet it is added,
                // and in a new store the first record gets ID 1.
                rs.setRecord(1, data, 0, data.length);
            } catch (InvalidRecordIDException e) {
                rs.addRecord(data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the write succeeded.
        midlet.handleEvent(12);
    }

    //  Возвращает сегменты.
    public final Segment[] getSegments() {
        return segments;
    }

    //  Определяет общее число шагов всех сегментов.
    public final void recount() {
        // Call after filling the segments array and before advance, since advance is a no-op while
        // totalCount is zero.
        doneCount = 0;
        totalCount = 0;
        for (int i = 0; i < 16; i++) {
            Segment m = segments[i];
            if (m != null) totalCount += m.getLength();
        }
    }

    //  Возвращает число пройденных шагов.
    public final int getDoneCount() {
        return doneCount;
    }

    //  Индекс последнего шага.
    public final int getLastIndex() {
        return totalCount - 1;
    }

    //  Метод последовательного расчета сегментов.
    public final void advance() {
        if (totalCount > 0) {
            // Walks the non-null segments, adding up their lengths until the one holding step
            // doneCount is found, then passes it the local index. Example: with lengths 5 and 15
            // and doneCount 7, the first is skipped (acum becomes 5) and the second gets
            // setOffset(2).
            int acum = 0;
            int i = 0;
            for (; i < 16; i++) {
                Segment m = segments[i];
                if (m != null) {
                    int len = m.getLength();
                    int j = doneCount - acum;
                    if (doneCount >= acum && j < len) {
                        m.setOffset(j);
                        break;
                    }
                    acum += len;
                }
            }
            doneCount++;
            // After the last step the array is cleared and totalCount zeroed, so further calls do
            // nothing until new segments are added and recount runs.
            if (doneCount == totalCount) {
                for (i = 0; i < 16; i++) segments[i] = null;
                totalCount = 0;
                midlet.handleEvent(3);
            }
        }
    }

    //  добавляет рекорд.
    public final void insertRank() {
        // byteVars[16] is the entry count (up to 5), byteVars[17..21] list entry numbers in rank
        // order, each entry's score is intVars[41 + entry], and intVars[22] is the new score.
        byte rankCount = byteVars[16];
        int slot = findSlot();
        int entry;
        if (rankCount == 5) {
            // With a full table, the entry held at the lowest rank is overwritten.
            entry = byteVars[21];
        } else {
            entry = rankCount;
        }
        intVars[41 + entry] = intVars[22];
        names[entry] = playerName;
        if (rankCount < 5) byteVars[16]++;
        // Shift lower ranks down one place to open the slot. Example: order {2, 0, 1} with new
        // entry 3 at slot 1 becomes {2, 3, 0, 1}.
        for (int i = 4; i > slot; i--) {
            byteVars[17 + i] = byteVars[17 + i - 1];
        }
        byteVars[17 + slot] = (byte)entry;
    }

    //  Возвращает положение текущего рекорда в списке рейтингов.
    public final int findSlot() {
        byte rankCount = byteVars[16];
        int slot = 5;
        // Ranks run from highest score down; the first rank whose score the new one equals or
        // beats is the slot, so a tie ranks above the older entry.
        for (int i = 0; i < rankCount; i++) {
            if (intVars[22] >= intVars[41 + byteVars[17 + i]]) {
                slot = i;
                break;
            }
        }
        // A lower score still takes the last place while the table has room; a result of 5 means
        // the score does not qualify.
        if (slot == 5 && rankCount < 5) slot = rankCount;
        return slot;
    }

    //  Возвращает сводку рейтинга.
    public final String getSummary() {
        StringBuffer sb = new StringBuffer(75);
        byte rankCount = byteVars[16];
        for (int i = 0; i < 5; i++) {
            // Each of the five lines starts with '~', so unused ranks leave a bare '~'. Example
            // with one entry: "~1. name: 120~~~~".
            sb.append('~');
            if (i < rankCount) {
                sb.append(i + 1).append(". ").append(names[byteVars[17 + i]]).append(": ").append(intVars[41 + byteVars[17 + i]]);
            }
        }
        return sb.toString();
    }

    //  Перестраивает таблицы.
    public final void rebuildTables() {
        int pos = 0;
        int i = 0;
        // Every int slot is reset to its default, or to zero if it has none, except slots listed
        // in savedIntSlots, which keep their values. One moving index per slot list matches only
        // if both lists are in ascending order.
        for (int n = 0; n < 63; n++) {
            boolean reset = true;
            int a = 0;
            if (pos < savedIntSlots.length && n == savedIntSlots[pos]) {
                reset = false;
                pos++;
            }
            if (i < intDefaultSlots.length && n == intDefaultSlots[i]) {
                a = intDefaults[i];
                i++;
            }
            if (reset) intVars[n] = a;
        }
        int pos1 = 0;
        int pos2 = 0;
        // The byte slots follow the same rule with savedByteSlots and byteDefaultSlots.
        for (int n = 0; n < 26; n++) {
            boolean reset = true;
            byte b = 0;
            if (pos1 < savedByteSlots.length && n == savedByteSlots[pos1]) {
                reset = false;
                pos1++;
            }
            if (pos2 < byteDefaultSlots.length && n == byteDefaultSlots[pos2]) {
                b = byteDefaults[pos2];
                pos2++;
            }
            if (reset) byteVars[n] = b;
        }
    }

    //  Перевод Unicode кода в индекс символа.
    public final char charForCode(int code) {
        //  Символы до U+0410 отсчитываются от пробела,
        //  кириллица идет сразу за символом '~'.
        if (code < 1040) {
            // Example: 'A' (65) gives glyph 33.
            return (char)(code - 32);
        } else {
            // U+0410 gives 95, the glyph right after '~' (126 - 32 = 94).
            return (char)(code - 1040 + 126 - 32 + 1);
        }
    }

    //  Возвращает ширину строки, заданной массивом символов.
    public final int measureChars(char[] value) {
        int n = value.length;
        // Spacing is counted only between glyphs, n - 1 times.
        int sum = letterSpacing * (n - 1);
        for (int i = 0; i < n; i++) {
            sum += glyphWidths[charForCode(value[i])];
        }
        return sum;
    }

    //  Возвращает длину строки в ширине.
    public final int measureString(String value) {
        return measureChars(value.toCharArray());
    }

    //  Получает ширину указанного символа.
    public final int getGlyphWidth(char ch) {
        // Takes a glyph index, not a character; convert with charForCode first.
        return glyphWidths[ch];
    }

    //  Отрисовывает строку в графическом контексте.
    public final void drawText(Graphics g, String value, int x, int y, boolean keepClip) {
        int cx = 0;
        int cy = 0;
        int cw = 0;
        int ch = 0;
        if (keepClip) {
            cx = g.getClipX();
            cy = g.getClipY();
            cw = g.getClipWidth();
            ch = g.getClipHeight();
        }
        char[] chars = value.toCharArray();
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            char code = charForCode(chars[i]);
            int w = glyphWidths[code];
            // Clipping to one glyph cell 10 pixels high and shifting the strip left by the glyph's
            // offset lets only that glyph show.
            g.setClip(x, y, w, 10);
            g.drawImage(fontImage, x - glyphOffsets[code], y, 0);
            x += w + letterSpacing;
        }
        // Without keepClip, the clip stays on the last glyph's cell.
        if (keepClip) {
            g.setClip(cx, cy, cw, ch);
        }
    }

    //  Создает изображение с текстом на сплошном фоне.
    public final Image makeSolidLabel(String value, int color) {
        int w = measureString(value);
        // Image.createImage rejects a zero width, which an empty string gives when letterSpacing
        // is zero.
        if (w == 0) w = 1;
        Image img2 = Image.createImage(w, 10);
        Graphics g = img2.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, 10);
        drawText(g, value, 0, 0, false);
        return img2;
    }

    //  Создает изображение с текстом поверх фрагмента картинки.
    public final Image makeImageLabel(String value, Image image, int x, int y) {
        int w = measureString(value);
        if (w == 0) w = 1;
        Image img2 = Image.createImage(w, 10);
        Graphics g = img2.getGraphics();
        // Copies the part of image lying under the label's intended position, so the label blends
        // in when drawn at (x, y) over that same image.
        g.drawImage(image, -x, -y, Graphics.TOP | Graphics.LEFT);
        drawText(g, value, 0, 0, false);
        return img2;
    }

    //  Записывает целое число в массив.
    private void writeInt(byte[] array, int offset, int value) {
        // Big-endian, most significant byte at offset; readInt reverses it.
        array[offset + 3] = (byte)(value & 0xff);
        value = value >>> 8;
        array[offset + 2] = (byte)(value & 0xff);
        value = value >>> 8;
        array[offset + 1] = (byte)(value & 0xff);
        value = value >>> 8;
        array[offset] = (byte)value;
    }

    //  Читает целое число в массиве.
    private int readInt(byte[] array, int offset) {
        return ((array[offset] & 0xFF) << 24) +
                ((array[offset + 1] & 0xFF) << 16) +
                ((array[offset + 2] & 0xFF) << 8) +
                ((array[offset + 3] & 0xFF));
    }

    //  Записывает строку в массив.
    private void writeString(String value, byte[] array, int offset) {
        int n = value.length();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            // Low byte first, then high byte; no terminator is written.
            array[offset++] = (byte)(ch & 0xFF);
            array[offset++] = (byte)(ch >> 8);
        }
    }

    //  Читает строку из массива.
    private String readString(byte[] array, int offset) {
        StringBuffer sb = new StringBuffer(6);
        int i;
        for (i = 0; i < 6; i++) {
            // Stops after six characters or at a zero low byte.
            if (array[offset] == 0) break;
            sb.append((char)(array[offset] + (array[offset + 1] << 8)));
            offset += 2;
        }
        return sb.toString();
    }
}
