package dormerix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.project_gameplay.CGAchievements;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;

/**
 * Jobs 20 and 22: Exit asks first and Yes finishes the activity; what is saved when the activity
 * pauses and when it exits is what the game's own loaders read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressKeptTest {
    /**
     * Yes on this dialog sits at y 490, not at Flow's 480.
     */
    private static final int EXIT_X = 350, EXIT_Y = 635, YES_X = 140, NO_X = 340, YES_Y = 490;

    @Test
    public void pauseAndExitSaveWhatTheNextLoadReadsAndExitAsksFirst() {
        Device device = Flow.toMainMenu(true);

        // Saved on pause: 200 bonus coins, sound off, and what a run would have set.
        device.tap(460, 20);
        device.tap(460, 20);
        device.tap(350, 730);
        setPlayed(7, 3, 5);
        String before = saved();
        // The pause alone must write the store, since reload reads only what was stored.
        device.controller.pause();
        // Comparing whole strings shows every value that differs at once.
        assertEquals(before, reload());
        device.controller.resume();
        // One frame after resume shows whether the pause opened any screen.
        device.frame();
        assertEquals("a pause on the menu opens nothing", "MainMenuScreen", device.screen());

        // Exit: No and Back return to the menu.
        device.tap(EXIT_X, EXIT_Y);
        Flow.reach(device, "AbortAppScreen");
        device.tap(NO_X, YES_Y);
        Flow.reach(device, "MainMenuScreen");
        // Back opens the exit question, and Back there closes it again.
        device.activity.onBackPressed();
        Flow.reach(device, "AbortAppScreen");
        device.activity.onBackPressed();
        Flow.reach(device, "MainMenuScreen");
        assertFalse(device.activity.isFinishing());

        // Saved on exit: 200 more coins, sound on again, new run values; Yes finishes the
        // activity (onDestroy would end the JVM, so it is not run).
        device.tap(460, 20);
        device.tap(460, 20);
        device.tap(350, 730);
        setPlayed(12, 5, 9);
        before = saved();
        device.tap(EXIT_X, EXIT_Y);
        Flow.reach(device, "AbortAppScreen");
        device.tap(YES_X, YES_Y);
        // isFinishing is checked before reload, which overwrites the values in memory.
        assertTrue(device.activity.isFinishing());
        assertEquals(before, reload());
    }

    private static void setPlayed(int nBestScore, int nTutorialState, int nGatheredCoins) {
        CGUserCareer.m_nBestScore = nBestScore;
        CGUserCareer.m_nTutorialState = nTutorialState;
        CGAchievements.m_nGatheredCoins = nGatheredCoins;
    }

    /** Forgets the values in memory, then reads them with the game's own loaders. */
    private static String reload() {
        // The values are reset first, so a loader that reads nothing shows up as changed values.
        CGUserCareer.Reset();
        CGAchievements.Reset();
        Options.reset();
        CGUserCareer.Load();
        CGAchievements.Load();
        // Options' reader must report success.
        assertTrue(Options.readConfigurationFromStore());
        return saved();
    }

    /** The kept values; music is left out, as reading the options always turns it off. */
    private static String saved() {
        return "money " + CGUserCareer.m_nMoney + ", best " + CGUserCareer.m_nBestScore
                + ", tutorial " + CGUserCareer.m_nTutorialState + ", gathered " + CGAchievements.m_nGatheredCoins
                + ", sound " + Options.SoundOnOff + ", volumes " + Options.MusicVolume + "/" + Options.SoundVolume
                + ", language " + Options.languageID;
    }
}
