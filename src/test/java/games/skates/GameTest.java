/*
 * Drives a booted game from its title screen into play and checks the outcome in the shared
 * GameAssets arrays and in MIDlet fields read by reflection. Each test reaches play through the
 * soft keys or phone.play(). It then waits on the game thread's own timing or overwrites a value
 * in assets to force a case, such as a last life or a round one pass from its end. Every key press
 * runs on the game's separate thread, so each check follows a go, waitState or waitFor poll, or a
 * sleep. catchItem sets up a flying item and the jump that meets it in the same way.
 */
package games.skates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest extends TitleTest {

    @Test
    public void newGameChoosesAnOptionLoadsAndShowsTheRoundBanner() {
        phone.go(Phone.LEFT_SOFT, 24);
        // Left soft from the title leads to state 24, which opens with byteVars[3] at 0.
        assertEquals(0, assets.byteVars[3]);
        phone.press(Phone.LEFT);
        assertEquals(1, assets.byteVars[3]);
        phone.press(Phone.RIGHT);
        assertEquals(0, assets.byteVars[3]);
        // With two options, LEFT and RIGHT both flip byteVars[3], here 0 → 1 → 0 → 1. The last
        // choice survives leaving with right soft and reopening, as checked just below.
        phone.press(Phone.RIGHT);
        phone.go(Phone.RIGHT_SOFT, 3);
        phone.go(Phone.LEFT_SOFT, 24);
        assertEquals(1, assets.byteVars[3]);
        // Left soft here starts the game: state 12, then 13 with byteVars[23] at 1 and hudLayer's
        // flag 32 set, then play in state 14 at subState 4.
        phone.go(Phone.LEFT_SOFT, 12);
        phone.waitState(13);
        assertEquals(1, assets.byteVars[23]);
        assertTrue(((BaseScreen) Phone.get(phone.midlet, "hudLayer")).hasFlag(32));
        phone.waitState(14);
        assertEquals(4, phone.subState());
        assertArrayEquals(new String[]{"Пауза", "Назад"}, phone.commands());
    }

    @Test
    public void aJumpOverAGroupCountsAPass() {
        phone.play();
        assertEquals(4, assets.byteVars[7]);
        // The position combines two values at 176 per unit of intVars[13], e.g. 30 + 176 × 2 =
        // 382; a changed sum after the jump shows the road moved.
        int road = assets.intVars[19] + 176 * assets.intVars[13];
        phone.jumpGroup();
        assertTrue(assets.intVars[19] + 176 * assets.intVars[13] != road);
        // One pass is counted in intVars[40] and intVars[22] reaches 5. byteVars[7], which the
        // fall test lowers and the last-life test zeroes, stays at 4.
        assertEquals(1, assets.intVars[40]);
        assertEquals(5, assets.intVars[22]);
        assertEquals(4, assets.byteVars[7]);
    }

    @Test
    public void aGroupKnocksAStandingSkaterDownAndPlayGoesOn() {
        phone.play();
        // Without a jump the next group reaches the standing skater. byteVars[0] becomes 1,
        // byteVars[7] drops from 4 to 3, subState turns 5 and scoreView gains flag 1024.
        phone.waitFor(() -> assets.byteVars[0] == 1, "fall");
        assertEquals(3, assets.byteVars[7]);
        assertEquals(5, phone.subState());
        assertTrue(((BaseScreen) Phone.get(phone.midlet, "scoreView")).hasFlag(1024));
        // Road and obstacles slow down by their tables from the next frame on.
        Phone.sleep(200);
        assertTrue(assets.intVars[18] < assets.intVars[17]);
        assertTrue(assets.intVars[35] < assets.intVars[34]);
        // Once subState is back at 4, byteVars[0] is 7 again, intVars[18] has caught up with [17],
        // and the pass count in intVars[40] is reset to 0.
        phone.waitFor(() -> phone.subState() == 4, "play after the fall");
        assertEquals(7, assets.byteVars[0]);
        assertEquals(assets.intVars[17], assets.intVars[18]);
        assertEquals(0, assets.intVars[40]);
    }

    @Test
    public void aCaughtItemLightsItsGlyphAndFiveDoesATrick() {
        phone.play();
        // No groups come while the items fly.
        assets.intVars[32] = 100000;
        catchItem(2);
        // 100 for the item and 1 for a jump that passes no group.
        assertEquals(101, assets.intVars[22]);
        // A caught kind 2 leaves byteVars[8] at 17. Kind 1 then raises it to 18 and sets
        // byteVars[10] to 1, and after that the 5 key puts byteVars[0] at 5.
        assertEquals(17, assets.byteVars[8]);
        catchItem(1);
        assertEquals(18, assets.byteVars[8]);
        assertEquals(1, assets.byteVars[10]);
        phone.press(Phone.FIVE);
        assertEquals(5, assets.byteVars[0]);
    }

    @Test
    public void theFifteenthPassEndsTheRoundAndTheNextIsFaster() {
        phone.play();
        // With 14 passes already counted, this jump is the fifteenth. subState goes to 3 with
        // byteVars[23] at 3, then round 2 (intVars[38]) resumes play.
        assets.intVars[40] = 14;
        phone.jumpGroup();
        phone.waitFor(() -> phone.subState() == 3, "round end");
        assertEquals(3, assets.byteVars[23]);
        phone.waitFor(() -> assets.intVars[38] == 2 && phone.subState() == 4, "round 2");
        assertEquals(1, assets.byteVars[12]);
        assertEquals(1, assets.intVars[10]);
        // intVars[34] grows by round: 9 entering round 2 here, 11 entering round 4 in the next
        // test. The pass count restarts at 0.
        assertEquals(9, assets.intVars[34]);
        assertEquals(1, assets.intVars[37]);
        assertEquals(0, assets.intVars[40]);
    }

    @Test
    public void clearingTheThirdRoundUnlocksASkate() {
        phone.play();
        // Forcing round 3 with 14 passes makes this jump clear it. The banner value becomes 5
        // instead of the usual 3, and byteVars[12] goes to 2.
        assets.intVars[38] = 3;
        assets.intVars[40] = 14;
        phone.jumpGroup();
        phone.waitFor(() -> assets.byteVars[23] == 5, "unlock banner");
        assertEquals(2, assets.byteVars[12]);
        phone.waitFor(() -> assets.intVars[38] == 4 && phone.subState() == 4, "round 4");
        assertEquals(11, assets.intVars[34]);
    }

    @Test
    public void pauseResumesAndAQuitFromPauseCanBeResumed() {
        phone.play();
        // Left soft in play pauses in state 15, with overlay flag 32 and the commands Играть and
        // Назад; left soft again resumes play in state 14.
        phone.go(Phone.LEFT_SOFT, 15);
        assertTrue(((BaseScreen) Phone.get(phone.midlet, "overlay")).hasFlag(32));
        assertArrayEquals(new String[]{"Играть", "Назад"}, phone.commands());
        phone.go(Phone.LEFT_SOFT, 14);
        phone.go(Phone.LEFT_SOFT, 15);
        // Values written while paused must survive right soft to the title. The title then offers
        // Продолжить, and left soft returns to the paused game with score, byteVars[7] and round
        // untouched.
        assets.intVars[22] = 42;
        assets.byteVars[7] = 2;
        assets.intVars[38] = 5;
        phone.go(Phone.RIGHT_SOFT, 3);
        assertArrayEquals(new String[]{"Продолжить", "Меню"}, phone.commands());
        phone.go(Phone.LEFT_SOFT, 15);
        assertEquals(42, assets.intVars[22]);
        assertEquals(2, assets.byteVars[7]);
        assertEquals(5, assets.intVars[38]);
        // Quitting from play itself, rather than from pause, leaves the title with its usual Старт
        // command.
        phone.go(Phone.LEFT_SOFT, 14);
        phone.go(Phone.RIGHT_SOFT, 3);
        assertArrayEquals(new String[]{"Старт", "Меню"}, phone.commands());
    }

    @Test
    public void losingTheLastLifeEndsTheGameWithItsMenu() {
        phone.play();
        // Zeroing byteVars[7] in play ends the game: state 16 with byteVars[23] at 4, then the
        // state 17 menu with row 2 selected and no right command.
        assets.byteVars[7] = 0;
        phone.waitState(16);
        assertEquals(4, assets.byteVars[23]);
        phone.waitState(17);
        assertArrayEquals(new String[]{"Выбор", null}, phone.commands());
        assertEquals(2, ((MenuScreen) Phone.get(phone.midlet, "infoMenu")).getSelected());
        // From that menu, left soft leads through state 24 to a new game. After that game is lost
        // too, two DOWN presses and left soft return to the title.
        phone.go(Phone.LEFT_SOFT, 24);
        phone.go(Phone.LEFT_SOFT, 13);
        phone.waitState(14);
        assets.byteVars[7] = 0;
        phone.waitState(17);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.go(Phone.LEFT_SOFT, 3);
    }

    /** Sends a flying item of the kind and jumps to catch it. */
    private void catchItem(int kind) {
        // Putting intVars[55] one short of intVars[54] brings on an item. Once intVars[53] leaves
        // -1, the item's kind is written into [51] and [53], and kind + 3 into [52].
        assets.intVars[55] = assets.intVars[54] - 1;
        phone.waitFor(() -> assets.intVars[53] != -1, "item");
        assets.intVars[51] = kind;
        assets.intVars[52] = kind + 3;
        assets.intVars[53] = kind;
        // Jumps when the item's position in intVars[48] lies between 40 and 90 while the skater
        // stands. A catch shows as [53] turning into kind + 3, e.g. 5 for kind 2.
        phone.waitNear(53, 40, 90);
        phone.press(Phone.UP);
        phone.waitFor(() -> assets.intVars[53] == kind + 3, "catch");
        phone.waitFor(() -> assets.byteVars[0] == 7, "landing");
    }
}
