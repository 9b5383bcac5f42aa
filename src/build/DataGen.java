// Генератор файлов данных игры. Запускается сборкой (pom.xml) и пишет в каталог, заданный первым
// аргументом: /core.dat, /main.dat, /game.dat в формате, который читает GameAssets.loadData,
// а также /bg.png, /playfon.png, /preloader.png и четыре .wav, которые открывает GameCanvas.
//
// Art and sound are blank placeholders: every image is a flat fill in a colour of its palette (the
// font strip is a row of flat glyph boxes) and every sound is a short silence.

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.zip.Deflater;
import javax.imageio.ImageIO;

public class DataGen {

    // Цвета палитр скейтов 1..6 в game.dat, и палитра, которую SkaterScene берет для скейта 0..5.
    static final int[] SKATES = {0xD03030, 0x3050E0, 0x30B040, 0xE0D030, 0x9040C0, 0xF08020};
    static final int[] SKATE_PALETTE = {4, 6, 3, 1, 2, 5};

    // Один файл данных: палитры, блоки картинок, строки и таблицы, по порядку индексов.
    static class Dat {
        final List<byte[]> palettes = new ArrayList<>();
        final List<byte[]> blocks = new ArrayList<>();
        final List<String> strings = new ArrayList<>();
        final List<byte[]> bytes = new ArrayList<>();
        final List<short[]> shorts = new ArrayList<>();
        final List<int[]> ints = new ArrayList<>();

        // Палитра из двух цветов: 0 (прозрачный там, где блок так велит) и 1, цвет заливки.
        int palette(int rgb) {
            palettes.add(new byte[]{0, 0, 0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            return palettes.size() - 1;
        }

        // Блок ровной заливки цветом 1 палитры, на место index (пропуски заполняются 1x1).
        int block(int index, int w, int h) {
            return block(index, w, h, false, null);
        }

        // Блок, где mask отмечает точки цвета 1; прочие берут цвет 0, прозрачный при transparent.
        int block(int index, int w, int h, boolean transparent, BiPredicate<Integer, Integer> mask) {
            while (blocks.size() <= index) blocks.add(null);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0); // фильтр строки PNG: нет
                for (int x = 0; x < w; x++) raw.write(mask == null || mask.test(x, y) ? 1 : 0);
            }
            Deflater z = new Deflater();
            z.setInput(raw.toByteArray());
            z.finish();
            byte[] buf = new byte[raw.size() + 64];
            int n = z.deflate(buf);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            try {
                d.writeShort(n);
                d.writeShort(w);
                d.writeShort(h);
                d.writeByte(8 | (transparent ? 0x40 : 0));
                d.write(buf, 0, n);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            blocks.set(index, b.toByteArray());
            return index;
        }

        int bytes(int... values) {
            byte[] a = new byte[values.length];
            for (int i = 0; i < a.length; i++) a[i] = (byte) values[i];
            bytes.add(a);
            return bytes.size() - 1;
        }

        void write(File file) throws IOException {
            DataOutputStream d = new DataOutputStream(new FileOutputStream(file));
            if (!palettes.isEmpty()) {
                d.writeByte(1);
                d.writeShort(palettes.size());
                for (byte[] p : palettes) {
                    d.writeShort(p.length);
                    d.write(p);
                }
            }
            if (!blocks.isEmpty()) {
                d.writeByte(2);
                d.writeShort(blocks.size());
                for (int i = 0; i < blocks.size(); i++) {
                    if (blocks.get(i) == null) block(i, 1, 1);
                    d.write(blocks.get(i));
                }
            }
            if (!strings.isEmpty()) {
                d.writeByte(3);
                d.writeShort(strings.size());
                for (String s : strings) d.writeUTF(s);
            }
            if (!bytes.isEmpty()) {
                d.writeByte(4);
                d.writeShort(bytes.size());
                for (byte[] a : bytes) {
                    d.writeShort(a.length);
                    d.write(a);
                }
            }
            if (!shorts.isEmpty()) {
                d.writeByte(5);
                d.writeShort(shorts.size());
                for (short[] a : shorts) {
                    d.writeShort(a.length);
                    for (short v : a) d.writeShort(v);
                }
            }
            if (!ints.isEmpty()) {
                d.writeByte(6);
                d.writeShort(ints.size());
                for (int[] a : ints) {
                    d.writeShort(a.length);
                    for (int v : a) d.writeInt(v);
                }
            }
            d.writeByte(0);
            d.close();
        }
    }

    // Строки пишутся только знаками шрифта: ASCII от пробела до '~' и А..я.
    static void add(List<String> list, String... values) {
        for (String s : values) {
            for (char c : s.toCharArray()) {
                if ((c < ' ' || c > '~') && (c < 0x410 || c > 0x44F)) throw new IllegalArgumentException(s);
            }
            list.add(s);
        }
    }

    // Ширина знака шрифта по индексу charForCode: 95 знаков ASCII от пробела, затем А..я.
    static int glyphWidth(int index) {
        char c = index < 95 ? (char) (index + 32) : (char) (index - 95 + 0x410);
        if (c == ' ') return 4;
        return ".,:;!'|".indexOf(c) >= 0 ? 3 : 6;
    }

    static Dat core() {
        Dat d = new Dat();
        // Строки: метки команд GameMIDlet.init (s0..s12) и текст помощи (s13).
        add(d.strings, "Назад", "Еще раз", "Готово", "Вернуться", "Выбор", "Старт", "Пауза",
                "Играть", "Меню", "Изменить", "Выход", "Назад", "Продолжить",
                "Цель игры - проехать~по улице, прыгая~через препятствия.~~"
                + "Любая клавиша, кроме~5, - прыжок.~Прыжок через~препятствие - 5 очков.~~"
                + "Ловите предметы в~прыжке. Третий дает~100 очков, с двумя~другими клавиша 5~"
                + "делает трюк.~~15 прыжков - новый~раунд. Каждые три~раунда открывают~"
                + "новый скейт.~~Левая клавиша - пауза.");
        // Шрифт: t0 ширины знаков, b3 с p0 полоса знаков высотой 10.
        int[] widths = new int[95 + 64];
        int total = 0;
        for (int i = 0; i < widths.length; i++) total += widths[i] = glyphWidth(i);
        d.bytes(widths);
        boolean[] columns = new boolean[total];
        for (int i = 0, x = 0; i < widths.length; x += widths[i++]) {
            for (int k = 0; k < widths[i] - 1 && i != 0; k++) columns[x + k] = true;
        }
        d.palette(0xFFFFFF);                    // p0 шрифт
        int keys = d.palette(0x5060A0);         // p1 клавиши
        int keysPressed = d.palette(0x8090D0);  // p2 нажатые клавиши
        d.palette(0xE0A020);                    // p3 iconA
        d.palette(0xF0D040);                    // p4 iconB, выбранный пункт меню
        d.palette(0x4060C0);                    // p5 пункт меню
        d.palette(0x202040);                    // p6 iconC
        d.block(0, 96, 24);
        d.block(1, 96, 24);
        d.block(2, 96, 24);
        d.block(3, total, 10, true, (x, y) -> columns[x]);
        d.block(4, 9, 16);
        d.block(5, 160, 16);
        d.block(20, 44, 22);
        // t1/t2: блоки и палитры шести картинок клавиш (0-2 обычные, 3-5 нажатые).
        d.bytes(4, 5, 4, 4, 5, 4);
        d.bytes(keys, keys, keys, keysPressed, keysPressed, keysPressed);
        // int 0 и t3: начальные значения intVars (группа -1, раунд 1, предмет -1).
        d.ints.add(new int[]{-1, 1, -1});
        d.bytes(26, 38, 53);
        // t4/t5: начальные byteVars: открыт один скейт, звук, вибрация и подсветка включены.
        d.bytes(12, 13, 14, 15);
        d.bytes(1, 1, 1, 1);
        // t6/t7: сохраняемые ячейки (рекорды 41..45; скейт, герой, открытые скейты, настройки,
        // таблица рекордов).
        d.bytes(41, 42, 43, 44, 45);
        d.bytes(2, 3, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21);
        return d;
    }

    static Dat main() {
        Dat d = new Dat();
        StringBuilder alphabet = new StringBuilder(" ");
        for (char c = 0x430; c <= 0x44F; c++) alphabet.append(c);
        add(d.strings, alphabet.toString(),
                "Загрузка", "Подождите...",                                 // s1, s2
                "Новая игра", "Выберите героя",                             // s3, s4
                "Скейты", "Вниз - следующий",                               // s5, s6
                "Скейтборд", "на улицах города",                            // s7, s8
                "Выйти из игры?~~Да~Нет",                                   // s9
                "~~Еще игра~Рекорд~В меню",                // s10
                "Результат не~попал в таблицу~рекордов",                    // s11
                "Введите имя:~",                                            // s12
                "Очки:",                                                    // s13
                "~Звук~Вибрация~Подсветка",                                 // s14
                "выкл~вкл~выкл~вкл~выкл~вкл",                               // s15
                "Сохранение...",                                            // s16
                "Скейтборд~Версия 1.0~~Игра для телефонов~с экраном 176x220.~~"
                + "Прыгайте через~препятствия, ловите~предметы и открывайте~новые скейты.", // s17
                "Выход", "Настройки", "Рекорды", "Об игре", "Помощь", "Рекорд", // s18..s23
                "Конец игры");                                              // s24
        // Палитры.
        int frame = d.palette(0x1C2C6C);     // p0 рамка меню
        int light = d.palette(0xFFFFFF);     // p1 стрелки, курсор
        int cell = d.palette(0x5A5AA0);      // p2 ячейки, пункты
        int chosen = d.palette(0xE0C040);    // p3 выбранное
        // p4..p9 шесть скейтов: цвет палитры, которую SkaterScene берет для скейта s.
        int skate0 = d.palette(SKATES[SKATE_PALETTE[0] - 1]);
        for (int s = 1; s < 6; s++) d.palette(SKATES[SKATE_PALETTE[s] - 1]);
        int label = d.palette(0x202020);     // p10 подписи скейтов
        int hero0 = d.palette(0x3050D0);     // p11 герой 0
        d.palette(0xFFFFFF);                 // p12 подвал панели скейтов
        d.palette(0xFFFFFF);                 // p13 полоса стрелок
        d.palette(0xFFFFFF);                 // p14 подписи главного меню
        d.palette(0x80A0D0);                 // p15 картинка заставки
        int hero1 = d.palette(0xD05080);     // p16 герой 1
        d.palette(0xF0F0F0);                 // p17 логотип
        // Блоки.
        d.block(0, 20, 20);    // рамка и углы
        d.block(1, 14, 10);    // стрелка пункта
        d.block(2, 16, 16);    // курсор
        // ячейка буквы: рамка в 2 точки, внутри прозрачно, чтобы буква оставалась видна
        d.block(3, 16, 24, true, (x, y) -> x < 2 || x > 13 || y < 2 || y > 21);
        d.block(4, 8, 6);      // стрелки прокрутки текста
        d.block(5, 70, 88);    // герои
        d.block(6, 78, 50);    // выбор героя
        d.block(7, 120, 60);   // строка скейта
        d.block(8, 60, 10);    // подпись скейта
        d.block(24, 122, 2);   // подвал панели скейтов
        d.block(25, 12, 36);   // три кадра стрелки 12x12
        int[] labels = {40, 60, 44, 48, 46, 36};
        d.block(26, 40 + 60 + 44 + 48 + 46 + 36, 10);
        d.block(31, 80, 56);
        d.block(33, 114, 60);
        // t0 x подписи в строке, t1 ширины подписей главного меню, t2 шаги прокрутки (сумма 69).
        d.bytes(30, 30, 30, 30, 30, 30);
        d.bytes(labels);
        d.bytes(20, 15, 12, 9, 6, 4, 2, 1);
        // t3..t8: шаги выезда строк главного меню: строка i ждет i кадров, затем 11 шагов по 8
        // приводят ее от -48 к центру 40.
        for (int row = 0; row < 6; row++) {
            int[] steps = new int[16];
            for (int k = 0; k < 11; k++) steps[row + k] = 8;
            d.bytes(steps);
        }
        // t9: сколько значений у пункта настроек.
        d.bytes(0, 2, 2, 2);
        // t10/t11: картинки TitleScene; t12/t13: строки и подписи ScrollPanel; t14/t15: меню.
        d.bytes(5, 5, 6, 6, 6, 6);
        d.bytes(hero0, hero1, chosen, chosen, cell, cell);
        d.bytes(7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8);
        d.bytes(skate0, skate0 + 1, skate0 + 2, skate0 + 3, skate0 + 4, skate0 + 5,
                label, label, label, label, label, label);
        d.bytes(0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 3, 3, 4, 4);
        d.bytes(frame, frame, frame, frame, frame, frame, frame, frame, chosen, cell, cell, cell,
                light, cell, chosen, light, light);
        return d;
    }

    // Кадры части скейтера: один кадр, если часть стоит на месте.
    static void run(List<int[]> runs, int... offsets) {
        runs.add(offsets);
    }

    // Прыжок из n кадров высотой h: смещение по y в кадре f.
    static int[] jump(int base, int n, int h) {
        int[] r = new int[n];
        for (int f = 0; f < n; f++) r[f] = base - Math.round(4f * h * f * (n - 1 - f) / ((n - 1) * (n - 1)));
        return r;
    }

    // Падение из 8 кадров: от a к b.
    static int[] fall(int a, int b) {
        int[] r = new int[8];
        for (int f = 0; f < 8; f++) r[f] = a + (b - a) * f / 7;
        return r;
    }

    static Dat game() {
        Dat d = new Dat();
        // Надписи ScoreBanner (s0..s8), s2 также полоса паузы.
        add(d.strings, "Вперед!", "Раунд ", "Пауза", "пройден!", "Итоги:", "Новый скейт!",
                "Открыт скейт", "в выборе скейта", " препятствий");
        // Палитры.
        d.palette(0xEE2200);                                 // p0 панель баннера
        int skate = d.palette(SKATES[0]);                    // p1..p6 скейты
        for (int s = 1; s < 6; s++) d.palette(SKATES[s]);
        int[] body = {d.palette(0x3050D0), d.palette(0xD05080)}; // p7, p8 тело героя 0 и 1
        int skin = d.palette(0xF0C090);                      // p9
        int fallen = d.palette(0x505050);                    // p10
        int marker = d.palette(0xFFFF00);                    // p11
        int white = d.palette(0xFFFFFF);                     // p12
        int life = d.palette(0xFF4040);                      // p13
        d.palette(0x303030);                                 // p14 половины баннера конца игры
        int bar = d.palette(0x604B3A);                       // p15
        int road = d.palette(0x808080);                      // p16
        int car = d.palette(0x2040A0);                       // p17..p20 машины
        d.palette(0xA02020);
        d.palette(0x20A040);
        d.palette(0xC0C020);
        int scenery = d.palette(0x208020);                   // p21..p27 декорации
        for (int i = 1; i < 7; i++) d.palette(0x208020 + i * 0x181008);
        int obstacle = d.palette(0xFF8000);                  // p28
        int item = d.palette(0x40A0FF);                      // p29..p31 предметы
        d.palette(0xFF40FF);
        d.palette(0xFFFFFF);
        int hit = d.palette(0xA0A0A0);                       // p32
        int glyph = d.palette(0x40C040);                     // p33..p40 значки счета
        for (int i = 1; i < 8; i++) d.palette(0x40C040 + i * 0x201008);
        // Блоки.
        d.block(0, 120, 40);        // панель баннера
        d.block(1, 40, 40);         // декорация
        d.block(2, 176, 12);        // полосы дороги
        d.block(3, 176, 9);
        d.block(4, 40, 14);         // машина
        d.block(5, 12, 12);         // голова
        d.block(6, 14, 14);         // тело
        d.block(7, 12, 10);         // ноги
        d.block(8, 28, 4);          // скейт
        d.block(9, 4, 10);          // рука
        d.block(10, 28, 6);         // скейт в трюке
        d.block(11, 28, 8);
        d.block(12, 6, 6);          // метка
        d.block(13, 12, 12);        // летящий предмет
        d.block(14, 8, 12);         // цифра
        d.block(15, 14, 12);        // значок счета
        d.block(16, 30, 36);        // рамка значка
        d.block(17, 24, 14);        // значок
        d.block(18, 20, 4);         // мигание
        d.block(19, 12, 10);        // жизнь
        for (int i = 0; i < 11; i++) d.block(40 + i, 12 + 2 * i, 10 + 2 * (i % 4)); // препятствия
        d.block(29, 88, 60);        // половины баннера конца игры
        d.block(30, 88, 60);
        // Короткие таблицы 0/1: шаги въезда половин (сумма 88) и их ухода вниз.
        d.shorts.add(new short[]{20, 16, 14, 12, 10, 8, 5, 3});
        d.shorts.add(new short[]{2, 4, 6, 8, 12, 16, 20, 24, 28, 32, 36});
        // t0, t1: скорости дороги и препятствий после удара.
        d.bytes(4, 3, 2, 1, 0, 0, -1, -1, 0);
        d.bytes(4, 2, 1, 1, 0);
        // t2/t3: x/y 18 мест декораций; t4/t5: x/y машин 6 рядов по 3.
        int[] sx = new int[18], sy = new int[18], cx = new int[18], cy = new int[18];
        for (int i = 0; i < 18; i++) {
            sx[i] = 9;
            sy[i] = 10;
            cx[i] = 4 + (i % 3) * 3;
            cy[i] = i % 2;
        }
        d.bytes(sx);
        d.bytes(sy);
        d.bytes(cx);
        d.bytes(cy);
        // t6/t7/t8: цвета 11 раундов.
        int[] colors = {0x88C0F0, 0xF0C088, 0xA0E0A0, 0xE0A0C0, 0xC0C0F0, 0xF0E080, 0x80E0E0,
                0xE0B0F0, 0xB0D080, 0xF0A0A0, 0xA0B0E0};
        for (int shift = 16; shift >= 0; shift -= 8) {
            int[] c = new int[11];
            for (int i = 0; i < 11; i++) c[i] = colors[i] >> shift & 255;
            d.bytes(c);
        }
        // t9..t12: анимации скейтера (0 старт, 1 стойка, 2 падение, 3 прыжок, 4 трюк): для
        // каждой по 10 серий (x, затем y частей 0..4) смещений от 144 и 123.
        int[] x = {8, 7, 8, 0, 20};
        int[] y = {0, 12, 26, 36, 13};
        List<int[]> runs = new ArrayList<>();
        for (int anim = 0; anim < 2; anim++) {
            for (int p = 0; p < 5; p++) {
                run(runs, x[p]);
                run(runs, y[p]);
            }
        }
        int[][] down = {{22, 30}, {12, 32}, {-2, 34}, {-6, 36}, {24, 30}};
        for (int p = 0; p < 5; p++) {
            run(runs, fall(x[p], down[p][0]));
            run(runs, fall(y[p], down[p][1]));
        }
        for (int anim = 0; anim < 2; anim++) {
            for (int p = 0; p < 5; p++) {
                run(runs, x[p]);
                run(runs, anim == 0 ? jump(y[p], 60, 44) : jump(y[p], 66, 50));
            }
        }
        int[] lengths = new int[runs.size()];
        int size = 0;
        for (int i = 0; i < lengths.length; i++) size += lengths[i] = runs.get(i).length;
        int[] data = new int[size];
        for (int i = 0, pos = 0; i < lengths.length; pos += lengths[i++]) {
            System.arraycopy(runs.get(i), 0, data, pos, lengths[i]);
        }
        d.bytes(data);
        d.bytes(lengths);
        d.bytes(10, 10, 10, 10, 10);
        d.bytes(1, 4, 8, 60, 66);
        // t13..t21: 64 группы препятствий, по 8 на ряд: четные из одного предмета, нечетные из
        // двух, второй на 24 впереди. Первая точка удара всегда у заднего предмета.
        List<Integer> image = new ArrayList<>(), ix = new ArrayList<>();
        List<Integer> iy = new ArrayList<>(), hx = new ArrayList<>(), hy = new ArrayList<>();
        int[] drawCount = new int[64], hitCount = new int[64];
        for (int g = 0; g < 64; g++) {
            int count = 1 + g % 2;
            drawCount[g] = hitCount[g] = count;
            for (int k = 0; k < count; k++) {
                int img = (g / 2 + k * 3) % 11;
                int w = 12 + 2 * img, h = 10 + 2 * (img % 4);
                image.add(img);
                ix.add(k * 24);
                iy.add(14 - h);
                hx.add(k * 24 + w / 2);
                hy.add(2);
            }
        }
        d.bytes(toArray(image));
        d.bytes(toArray(ix));
        d.bytes(toArray(iy));
        d.bytes(toArray(hx));
        d.bytes(toArray(hy));
        int[] rangeX = new int[hx.size()], rangeY = new int[hx.size()];
        java.util.Arrays.fill(rangeX, 8);
        java.util.Arrays.fill(rangeY, 8);
        d.bytes(rangeX);
        d.bytes(rangeY);
        d.bytes(drawCount);
        d.bytes(hitCount);
        // t22/t23: предметы ObstacleScene (виды 0-2, затем сбитые).
        d.bytes(13, 13, 13, 13, 13, 13);
        d.bytes(item, item + 1, item + 2, hit, hit, hit);
        // t24/t25: картинки препятствий.
        d.bytes(40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50);
        d.bytes(obstacle, obstacle, obstacle, obstacle, obstacle, obstacle, obstacle, obstacle,
                obstacle, obstacle, obstacle);
        // t26/t27, t28/t29: картинки скейтера для героя 0 и 1 (3, 8, 9 берут палитру скейта).
        for (int h = 0; h < 2; h++) {
            d.bytes(5, 6, 7, 8, 9, 5, 6, 7, 10, 11, 12);
            d.bytes(skin, body[h], body[h], skate, skin, skin, fallen, fallen, skate, skate, marker);
        }
        // t30/t31: картинки RoadScene: декорации 0-3, 9, 10, 12; полосы 4, 5; машины 6-8, 11.
        d.bytes(1, 1, 1, 1, 2, 3, 4, 4, 4, 1, 1, 4, 1);
        d.bytes(scenery, scenery + 1, scenery + 2, scenery + 3, road, road, car, car + 1, car + 2,
                scenery + 4, scenery + 5, car + 3, scenery + 6);
        // t32/t33: картинки ScoreCounter: цифры, два значка полосы, значки 12-19, мигание, жизнь.
        d.bytes(14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 15, 16, 17, 17, 17, 17, 17, 17, 17, 17,
                18, 19);
        d.bytes(white, white, white, white, white, white, white, white, white, white, white, bar,
                glyph, glyph + 1, glyph + 2, glyph + 3, glyph + 4, glyph + 5, glyph + 6, glyph + 7,
                marker, life);
        return d;
    }

    static int[] toArray(List<Integer> list) {
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) a[i] = list.get(i);
        return a;
    }

    static void png(File file, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ImageIO.write(img, "png", file);
    }

    // Тишина: 0.1 с, 8 бит, моно, 8000 Гц.
    static void wav(File file) throws IOException {
        int n = 800;
        DataOutputStream d = new DataOutputStream(new FileOutputStream(file));
        d.writeBytes("RIFF");
        d.writeInt(Integer.reverseBytes(36 + n));
        d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeInt(Integer.reverseBytes(8000));
        d.writeInt(Integer.reverseBytes(8000));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 8));
        d.writeBytes("data");
        d.writeInt(Integer.reverseBytes(n));
        for (int i = 0; i < n; i++) d.writeByte(128);
        d.close();
    }

    public static void main(String[] args) throws IOException {
        File out = new File(args[0]);
        out.mkdirs();
        core().write(new File(out, "core.dat"));
        main().write(new File(out, "main.dat"));
        game().write(new File(out, "game.dat"));
        png(new File(out, "bg.png"), 176, 220, 0x3060A0);
        png(new File(out, "playfon.png"), 120, 60, 0x202020);
        png(new File(out, "preloader.png"), 100, 20, 0x3060A0);
        for (String name : new String[]{"bonus", "landing", "obstacle", "shop"}) {
            wav(new File(out, name + ".wav"));
        }
    }
}
