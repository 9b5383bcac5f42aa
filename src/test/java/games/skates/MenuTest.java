/*
 * Exercises the main menu and the screens it opens from the title: wrap-around selection, help
 * scrolling, settings, skate choice, the records table, and the exit flow with saving and a
 * reboot. Each test reaches the menu with phone.menu() and opens a row with phone.open(row,
 * state). That call presses DOWN until the visible row matches, then waits for the state. Screens
 * are read by reflection from the MIDlet's fields. The exit test lets the MIDlet close itself and
 * boots a new one on the same record store, so stored values are checked through the new boot's
 * GameAssets.
 */
package games.skates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends TitleTest {

    @Test
    public void menuSlidesInWrapsAndReturnsToTheTitle() {
        MenuScene menu = phone.menu();
        assertEquals(6, menu.getState());
        assertArrayEquals(new String[]{"Выбор", "Назад"}, phone.commands());
        // The six rows wrap: UP from row 0 reaches row 5, and DOWN from there returns to 0.
        phone.press(Phone.UP);
        assertEquals(5, menu.getVisibleIndex());
        phone.press(Phone.DOWN);
        assertEquals(0, menu.getVisibleIndex());
        phone.press(Phone.DOWN);
        assertEquals(1, menu.getVisibleIndex());
        phone.go(Phone.RIGHT_SOFT, 3);
    }

    @Test
    public void helpScrollsWithArrowsAndAboutOpens() {
        phone.menu();
        // Row 2 opens help in state 4. At the top only flag 524288, the lower arrow, is set.
        phone.open(2, 4);
        MenuScreen help = (MenuScreen) Phone.get(phone.midlet, "activeMenu");
        assertEquals("Помощь", Phone.get(help, "title"));
        assertTrue(help.hasFlag(524288));
        assertFalse(help.hasFlag(262144));
        // Held down, the text moves up until its end shows: the upper arrow appears, the lower goes.
        phone.hold(Phone.DOWN, 4000);
        // scrollPos turns negative as the text moves up. A short UP raises it again and brings the
        // lower arrow back.
        int bottom = ((Integer) Phone.get(help, "scrollPos")).intValue();
        assertTrue(bottom < 0);
        assertTrue(help.hasFlag(262144));
        assertFalse(help.hasFlag(524288));
        phone.hold(Phone.UP, 300);
        assertTrue(((Integer) Phone.get(help, "scrollPos")).intValue() > bottom);
        assertTrue(help.hasFlag(524288));
        phone.go(Phone.RIGHT_SOFT, 2);

        phone.menu();
        // Row 4 waits for state 6 again; the screen is told apart by activeMenu's title.
        phone.open(4, 6);
        assertEquals("Об игре", Phone.get(Phone.get(phone.midlet, "activeMenu"), "title"));
        phone.go(Phone.RIGHT_SOFT, 2);
    }

    @Test
    public void settingsCycleAndApplyOnLeaving() {
        phone.menu();
        // Row 1 opens settings in state 10 with row 1 selected. UP wraps to row 3 and DOWN returns
        // to 1, so the rows are 1 to 3. Left soft on row 2 changes it, and leaving with right soft
        // must leave 1, 0, 1 in byteVars[13..15].
        phone.open(1, 10);
        MenuScreen settings = (MenuScreen) Phone.get(phone.midlet, "activeMenu");
        assertEquals(1, settings.getSelected());
        phone.press(Phone.UP);
        assertEquals(3, settings.getSelected());
        phone.press(Phone.DOWN);
        assertEquals(1, settings.getSelected());
        phone.press(Phone.DOWN);
        phone.press(Phone.LEFT_SOFT);
        phone.go(Phone.RIGHT_SOFT, 2);
        byte[] steps = assets.byteVars;
        assertArrayEquals(new byte[]{1, 0, 1}, new byte[]{steps[13], steps[14], steps[15]});

        phone.menu();
        phone.open(1, 10);
        // Reopened, the screen shows the stored values in frameIndex[1..3], one per settings row.
        byte[] shown = (byte[]) Phone.get(Phone.get(phone.midlet, "activeMenu"), "frameIndex");
        assertArrayEquals(new byte[]{1, 0, 1}, new byte[]{shown[1], shown[2], shown[3]});
    }

    @Test
    public void skateChoiceScrollsOnlyThroughUnlockedSkates() {
        phone.menu();
        // Row 5 opens skate choice in state 22. With byteVars[12] as the fresh boot left it, DOWN
        // leaves the selection at 0.
        phone.open(5, 22);
        ScrollPanel panel = (ScrollPanel) Phone.get(phone.midlet, "skateSelect");
        phone.press(Phone.DOWN);
        assertEquals(0, panel.getSelected());
        phone.go(Phone.RIGHT_SOFT, 2);

        // With byteVars[12] at 2, DOWN reaches skate 1, and left soft stores it in byteVars[2].
        assets.byteVars[12] = 2;
        phone.menu();
        phone.open(5, 22);
        panel = (ScrollPanel) Phone.get(phone.midlet, "skateSelect");
        Phone.sleep(500);
        phone.press(Phone.DOWN);
        assertEquals(1, panel.getSelected());
        phone.go(Phone.LEFT_SOFT, 2);
        assertEquals(1, assets.byteVars[2]);

        phone.menu();
        phone.open(5, 22);
        panel = (ScrollPanel) Phone.get(phone.midlet, "skateSelect");
        Phone.sleep(500);
        // This time DOWN lands on 0. Leaving with right soft does not change byteVars[2].
        phone.press(Phone.DOWN);
        assertEquals(0, panel.getSelected());
        phone.go(Phone.RIGHT_SOFT, 2);
        assertEquals(1, assets.byteVars[2]);
    }

    @Test
    public void recordsShowTheTable() {
        // rank() inserts straight into the table, so 300 comes first. Row 3 opens the records in
        // state 8; the labels begin with an empty line and pad the six with empty strings.
        phone.rank("аб", 100);
        phone.rank("вг", 300);
        phone.menu();
        phone.open(3, 8);
        Object labels = Phone.get(Phone.get(phone.midlet, "activeMenu"), "labels");
        assertArrayEquals(new String[]{"", "1. вг: 300", "2. аб: 100", "", "", ""},
                java.util.Arrays.copyOf((String[]) labels, 6));
        assertEquals("Рекорды", Phone.get(Phone.get(phone.midlet, "activeMenu"), "title"));
        phone.go(Phone.RIGHT_SOFT, 2);
    }

    @Test
    public void exitAsksSavesClosesAndTheNextStartReadsBack() {
        // These values and the two ranks below must come back after the restart.
        byte[] steps = assets.byteVars;
        steps[2] = 1;
        steps[12] = 2;
        steps[14] = 0;
        phone.rank("еж", 0);
        phone.rank("кот", 250);
        phone.menu();
        // Row 0 opens the exit question in state 21 with row 2 selected. The answers are rows 2
        // and 3, and UP and DOWN wrap between them, so two UP presses from 3 end on 3.
        phone.open(0, 21);
        MenuScreen question = (MenuScreen) Phone.get(phone.midlet, "popupMenu");
        assertEquals(2, question.getSelected());
        phone.press(Phone.DOWN);
        assertEquals(3, question.getSelected());
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        assertEquals(3, question.getSelected());
        // Left soft with row 3 selected returns to state 2 without exiting. The next question, on
        // its default row 2, exits.
        phone.go(Phone.LEFT_SOFT, 2);
        phone.menu();
        phone.open(0, 21);
        // The exit shows Сохранение... in textMenu and ends the game thread; the loop waits up to
        // 50 × 20 ms = 1 s for gameThread to turn null.
        phone.press(Phone.LEFT_SOFT);
        assertEquals("Сохранение...", ((String[]) Phone.get(Phone.get(phone.midlet, "textMenu"), "labels"))[0]);
        assertTrue(((BaseScreen) Phone.get(phone.midlet, "textMenu")).hasFlag(32));
        for (int i = 0; i < 50 && Phone.get(phone.midlet, "gameThread") != null; i++) {
            Phone.sleep(20);
        }
        assertEquals(null, Phone.get(phone.midlet, "gameThread"));
        // The key's event thread still tells MicroEmulator that the MIDlet is destroyed: a start
        // before that would be taken for this one.
        Phone.sleep(1500);

        // A new boot on the same RecordStoreManager reads back byteVars[2], [12] and the settings
        // in [13..15], plus the player name and the table, with кот's 250 above еж's 0.
        phone = Phone.title(phone.store);
        steps = assets.byteVars;
        assertArrayEquals(new byte[]{1, 2, 1, 0, 1}, new byte[]{steps[2], steps[12], steps[13], steps[14], steps[15]});
        assertEquals("кот", assets.playerName);
        assertEquals("~1. кот: 250~2. еж: 0~~~", assets.getSummary());
    }
}
