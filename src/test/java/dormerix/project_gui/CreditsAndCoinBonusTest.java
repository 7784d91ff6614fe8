package dormerix.project_gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.core.ApplicationData;
import dormerix.project_gameplay.CGUserCareer;

/** Jobs 19 and 21 on the main menu: the credits screen and the hidden coin bonus. */
@RunWith(RobolectricTestRunner.class)
public class CreditsAndCoinBonusTest {
    /**
     * A tap area at the top right corner of the menu.
     */
    private static final int CORNER_X = 460, CORNER_Y = 20;

    @Test
    public void infoShowsTheCreditsAndTwoCornerTapsAddTwoHundredCoins() throws Exception {
        Device device = Flow.toMainMenu(false);

        // Credits: Info, then the Back button or the Back key return to the menu.
        device.tap(130, 635);
        Flow.reach(device, "AboutScreen");
        device.tap(240, 720);
        Flow.reach(device, "MainMenuScreen");
        device.tap(130, 635);
        Flow.reach(device, "AboutScreen");
        device.activity.onBackPressed();
        Flow.reach(device, "MainMenuScreen");

        // Coin bonus: only two corner releases in a row count.
        int nMoney = CGUserCareer.m_nMoney;
        device.tap(CORNER_X, CORNER_Y);
        device.tap(240, 300);
        device.tap(CORNER_X, CORNER_Y);
        device.tap(20, 790);
        device.tap(CORNER_X, CORNER_Y);
        // Only one corner tap in a row so far, so no bonus yet.
        assertEquals(nMoney, CGUserCareer.m_nMoney);
        device.tap(CORNER_X, CORNER_Y);
        assertEquals(nMoney + 200, CGUserCareer.m_nMoney);
        // The coin count on the menu shows the new total.
        assertEquals(ApplicationData.defaultFont.encodeDynamicString((nMoney + 200) + ""), Flow.text(551));
    }
}
