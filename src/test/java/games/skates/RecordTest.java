/*
 * Covers the records table two ways: through the game-over menu and directly through
 * GameAssets.insertRank, findSlot and getSummary. From the menu, a score that ranks opens name
 * entry, and one that does not shows a message. gameOverToRecords plays a game, puts the score in
 * intVars[22] and zeroes byteVars[7] to force the state 17 menu. It then selects the row below the
 * default and waits for the state that row leads to.
 */
package games.skates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordTest extends TitleTest {

    /** Plays a game to its end with the score, and opens the game-over menu's record row. */
    private void gameOverToRecords(int score, int state) {
        phone.play();
        assets.intVars[22] = score;
        assets.byteVars[7] = 0;
        phone.waitState(17);
        phone.press(Phone.DOWN);
        phone.go(Phone.LEFT_SOFT, state);
    }

    @Test
    public void aRankingScoreTakesANameAndShowsInTheRecords() {
        assets.playerName = "кот";
        // Leaving name entry (18) with right soft stores nothing: byteVars[16], which reads 5 once
        // five ranks are in, stays 0.
        gameOverToRecords(120, 18);
        phone.go(Phone.RIGHT_SOFT, 3);
        assertEquals(0, assets.byteVars[16]);

        gameOverToRecords(120, 18);
        MenuScreen entry = (MenuScreen) Phone.get(phone.midlet, "nameMenu");
        // Entry opens with the saved name and position 0. LEFT wraps to 5, so there are six
        // positions, and four RIGHT presses give (5 + 4) mod 6 = 3, just past кот.
        assertEquals("кот", entry.getWord());
        assertEquals(0, entry.getSelected());
        phone.press(Phone.LEFT);
        assertEquals(5, entry.getSelected());
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        assertEquals(3, entry.getSelected());
        // DOWN at the end appends а. Two UP presses go from а to the space and then to я, so the
        // letters wrap.
        phone.press(Phone.DOWN);
        assertEquals("кота", entry.getWord());
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        assertEquals("котя", entry.getWord());
        // Held, the key steps again every fourth frame: from я round to the space, а, б...
        phone.hold(Phone.DOWN, 1000);
        assertTrue(entry.getWord().length() == 4 && entry.getWord().charAt(3) >= 'б');
        // Left soft stores the name as playerName, ranks 120 first in the empty table and shows
        // the records in state 8.
        phone.go(Phone.LEFT_SOFT, 8);
        String name = entry.getWord();
        assertEquals(name, assets.playerName);
        assertArrayEquals(new String[]{"Еще раз", "Назад"}, phone.commands());
        assertEquals("~1. " + name + ": 120~~~~", assets.getSummary());
        phone.go(Phone.RIGHT_SOFT, 2);
        phone.menu();
        phone.open(3, 8);
        assertEquals("1. " + name + ": 120", ((String[]) Phone.get(Phone.get(phone.midlet, "activeMenu"), "labels"))[1]);
    }

    @Test
    public void aScoreThatDoesNotRankShowsTheMessage() {
        // Five 500s fill the table, so 100 cannot rank. State 19 shows the message, and the count
        // in byteVars[16] stays 5.
        for (int i = 0; i < 5; i++) {
            phone.rank("а", 500);
        }
        gameOverToRecords(100, 19);
        assertEquals("Результат не", ((String[]) Phone.get(Phone.get(phone.midlet, "dialogMenu"), "labels"))[0]);
        phone.go(Phone.RIGHT_SOFT, 3);
        assertEquals(5, assets.byteVars[16]);
    }

    @Test
    public void rankingPlacesTiesFirstAndDropsTheLowestOfAFullTable() {
        // On an empty table, findSlot gives 0 for the current score.
        assertEquals(0, assets.findSlot());
        phone.rank("а", 10);
        assertEquals("~1. а: 10~~~~", assets.getSummary());
        // A tie goes above the earlier equal score: б comes before а.
        phone.rank("б", 10);
        assertEquals("~1. б: 10~2. а: 10~~~", assets.getSummary());
        phone.rank("в", 5);
        phone.rank("г", 30);
        phone.rank("д", 20);
        assertEquals("~1. г: 30~2. д: 20~3. б: 10~4. а: 10~5. в: 5", assets.getSummary());
        // Against a full table whose lowest score is 5, a score of 4 gets slot 5, past the five
        // rows.
        assets.intVars[22] = 4;
        assertEquals(5, assets.findSlot());
        // A full table drops its last row: е at 15 pushes out в. Then ж ties at 10, goes above б
        // and pushes out а.
        phone.rank("е", 15);
        assertEquals("~1. г: 30~2. д: 20~3. е: 15~4. б: 10~5. а: 10", assets.getSummary());
        phone.rank("ж", 10);
        assertEquals("~1. г: 30~2. д: 20~3. е: 15~4. ж: 10~5. б: 10", assets.getSummary());
    }
}
