package games.skates;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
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

    private Phone(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    static Phone boot() {
        System.setProperty("java.awt.headless", "true");
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", GameMIDlet.class.getName()});
        Object midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == before || !(midlet instanceof GameMIDlet)) {
            throw new AssertionError("GameMIDlet did not start");
        }
        return new Phone((GameMIDlet) midlet);
    }

    /** Boots and waits for the title screen. */
    static Phone title() {
        Phone phone = boot();
        phone.waitState(3);
        return phone;
    }

    void close() {
        midlet.destroyApp(true);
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
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(keyCode);
        sleep(120);
        display.keyReleased(keyCode);
        sleep(60);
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
