/*
 * Boots the MIDlet without waiting for the title and checks its first screens by state and by
 * pixels read from the canvas back buffer. The class does not extend TitleTest, so each test
 * closes its own phone in finally.
 */
package games.skates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void bootShowsTheSplashLogo() {
        Phone phone = Phone.boot();
        try {
            // The splash is state 0 and sits in screens[0]. The 500 ms sleep comes before its flag
            // and pixels are read.
            phone.waitState(0);
            Phone.sleep(500);
            BaseScreen splash = (BaseScreen) ((BaseScreen[]) Phone.get(phone.midlet, "screens"))[0];
            assertTrue(splash instanceof SplashScene && splash.hasFlag(32));
            // The logo is centred on a white screen.
            assertEquals(0xFFFFFF, phone.pixel(2, 2));
            assertEquals(0x202020, phone.pixel(88, 110));
        } finally {
            phone.close();
        }
    }

    @Test
    public void startReachesTheTitleScreenWithStartAndMenu() {
        Phone phone = Phone.boot();
        try {
            // The boot passes through state 1 on its way to the title's state 3.
            phone.waitState(1);
            phone.waitState(3);
            assertArrayEquals(new String[]{"Старт", "Меню"}, phone.commands());
            // The backdrop shows beside the title screen's pictures.
            assertEquals(0x3060A0, phone.pixel(10, 60));
        } finally {
            phone.close();
        }
    }
}
