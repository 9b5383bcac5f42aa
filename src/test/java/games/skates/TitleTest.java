package games.skates;

import org.junit.After;
import org.junit.Before;

/** Each test starts at the title screen of a fresh boot, and closes the phone it ends on. */
public abstract class TitleTest {
    protected Phone phone;
    protected GameAssets assets;

    @Before
    public void boot() {
        phone = Phone.title();
        assets = phone.assets();
    }

    @After
    public void close() {
        phone.close();
    }
}
