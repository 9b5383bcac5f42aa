package games.skates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void bootShowsTheSplashLogo() {
        Phone phone = Phone.boot();
        try {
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
}
