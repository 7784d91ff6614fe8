package dormerix.project_gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;

/** Job 16: the music and sound boxes (checked = off) on the main menu and the pause screen. */
@RunWith(RobolectricTestRunner.class)
public class SoundSwitchesTest {
    @Test
    public void musicAndSoundBoxesSwitchOptionsAndMusicOnTheMenuAndThePauseScreen() {
        Device device = Flow.toMainMenu(true);
        assertTrue(Options.MusicOnOff && Options.SoundOnOff);
        assertTrue("menu music plays", CGSoundSystem.IsMusicPlayed());

        // The menu's music box; (350, 730) is its sound box.
        device.tap(130, 730);
        assertFalse(Options.MusicOnOff);
        assertFalse("music stops", CGSoundSystem.IsMusicPlayed());
        device.tap(130, 730);
        assertTrue(Options.MusicOnOff);
        assertTrue("music plays again", CGSoundSystem.IsMusicPlayed());
        // Music goes off again, so both boxes are off before the run.
        device.tap(130, 730);
        device.tap(350, 730);
        assertFalse(Options.SoundOnOff);

        // Both off from the menu: the run starts silent and the pause screen shows both checked,
        // so a touch on each turns it back on.
        CGUserCareer.m_nTutorialState = 5;
        device.tap(Flow.PLAY_X, Flow.PLAY_Y);
        Flow.reach(device, "HudScreen");
        assertFalse("no music in the run", CGSoundSystem.IsMusicPlayed());
        device.tap(425, 55);
        Flow.reach(device, "LevelPauseScreen");
        // On the pause screen the boxes sit at y 610: music at x 130, sound at x 350.
        device.tap(130, 610);
        assertTrue(Options.MusicOnOff);
        assertTrue("music plays", CGSoundSystem.IsMusicPlayed());
        device.tap(350, 610);
        assertTrue(Options.SoundOnOff);
        // Both are turned off again so the return to the HUD can show the music stays off.
        device.tap(130, 610);
        assertFalse(Options.MusicOnOff);
        assertFalse("music stops", CGSoundSystem.IsMusicPlayed());
        device.tap(350, 610);
        assertFalse(Options.SoundOnOff);
        // This touch leaves the pause screen for the HUD.
        device.tap(240, 245);
        Flow.reach(device, "HudScreen");
        assertFalse(CGSoundSystem.IsMusicPlayed());
    }
}
