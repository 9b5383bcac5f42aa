package games.skates;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Boots GameMIDlet in MicroEmulator's headless launcher, in this JVM, and drives it with the key
 * codes MicroEmulator sends.
 */
final class Phone {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIVE = 53;

    final GameMIDlet midlet;
    /** The record store this boot reads and writes. */
    final RecordStoreManager store;

    private Phone(GameMIDlet midlet, RecordStoreManager store) {
        this.midlet = midlet;
        this.store = store;
    }

    static Phone boot() {
        return boot(null);
    }

    /**
     * Boots with a fresh record store, or with the given one: it is handed over before the game
     * reads it, which is 200 ms after its canvas is shown.
     */
    static Phone boot(RecordStoreManager store) {
        System.setProperty("java.awt.headless", "true");
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", GameMIDlet.class.getName()});
        if (store != null) {
            ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(store);
        }
        Object midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == before || !(midlet instanceof GameMIDlet)) {
            throw new AssertionError("GameMIDlet did not start");
        }
        return new Phone((GameMIDlet) midlet, MIDletBridge.getRecordStoreManager());
    }

    /** Boots and waits for the title screen. */
    static Phone title() {
        return title(null);
    }

    static Phone title(RecordStoreManager store) {
        Phone phone = boot(store);
        phone.waitState(3);
        return phone;
    }

    /** Opens the main menu from the title, or stays in it, and waits for its rows to slide in. */
    MenuScene menu() {
        if (state() == 3) {
            go(RIGHT_SOFT, 2);
        }
        long end = System.currentTimeMillis() + 10000;
        while (commands()[0] == null && System.currentTimeMillis() < end) {
            sleep(20);
        }
        return (MenuScene) get(midlet, "mainMenu");
    }

    /** In the main menu, selects the row and waits for the state it opens. */
    void open(int row, int state) {
        MenuScene menu = (MenuScene) get(midlet, "mainMenu");
        while (menu.getVisibleIndex() != row) {
            press(DOWN);
        }
        go(LEFT_SOFT, state);
    }

    /** From the title, starts a new game with the first option and waits for play. */
    void play() {
        go(LEFT_SOFT, 24);
        go(LEFT_SOFT, 13);
        waitState(14);
    }

    int subState() {
        return ((Integer) get(midlet, "subState")).intValue();
    }

    void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            sleep(10);
        }
    }

    /** Waits for the skater to stand in play with a group (26) or a flying item (53) in reach. */
    void waitNear(int table, int from, int to) {
        GameAssets assets = assets();
        waitFor(() -> {
            int x = assets.intVars[table == 26 ? 30 : 48];
            return subState() == 4 && assets.byteVars[0] == 7 && assets.intVars[table] != -1
                    && x >= from && x <= to;
        }, "group or item in reach");
    }

    /** Jumps as the next group nears, and waits for the landing. */
    void jumpGroup() {
        waitNear(26, 10, 60);
        press(UP);
        waitFor(() -> assets().byteVars[0] == 7, "landing");
    }

    /** Holds the key down for the given time. */
    void hold(int keyCode, long ms) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(keyCode);
        sleep(ms);
        display.keyReleased(keyCode);
        sleep(60);
    }

    void close() {
        midlet.destroyApp(true);
        // The game thread ends with the frame it is in.
        sleep(200);
    }

    int state() {
        return ((Integer) get(midlet, "state")).intValue();
    }

    void waitState(int state) {
        long end = System.currentTimeMillis() + 30000;
        while (state() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + state() + " instead of " + state);
            }
            sleep(20);
        }
    }

    void press(int keyCode) {
        hold(keyCode, 120);
    }

    /** Presses the key, then waits for the state. */
    void go(int keyCode, int state) {
        press(keyCode);
        waitState(state);
    }

    /** The labels of the two commands the bar offers, null where none. */
    String[] commands() {
        Object bar = get(midlet, "commandHandler");
        String[] labels = new String[2];
        for (int i = 0; i < 2; i++) {
            Object command = get(bar, i == 0 ? "leftCommand" : "rightCommand");
            labels[i] = command == null ? null : ((javax.microedition.lcdui.Command) command).getLabel();
        }
        return labels;
    }

    /** The colour of a pixel the game drew on its canvas. */
    int pixel(int x, int y) {
        int[] rgb = new int[1];
        ((Image) get(get(midlet, "gameView"), "backBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Enters the score under the name into the records table. */
    void rank(String name, int score) {
        assets().playerName = name;
        assets().intVars[22] = score;
        assets().insertRank();
    }

    GameAssets assets() {
        return GameAssets.getInstance();
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
