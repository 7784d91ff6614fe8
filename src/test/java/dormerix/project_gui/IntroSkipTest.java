package dormerix.project_gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.system.Options;
import dormerix.system.Platform;

/** Job 2 (a touch skips the intros), answering No to the sound question (job 3). */
@RunWith(RobolectricTestRunner.class)
public class IntroSkipTest {
    private static final int STEP = 20; // ms of game time per frame

    @Test
    public void touchesCutLogosAndSplashShortAndNoLeavesTheGameSilent() throws Exception {
        Platform.STEP_DELTA_TIME_IN_MS = STEP;
        Device device = new Device();
        assertEquals("Logo1Screen", device.screen());

        // a touched logo goes well before its 2.5 s (125 frames), fade included
        device.tap(10, 10);
        int n = 2 + framesUntil(device, "Logo2Screen");
        // 40 frames are 0.8 s, well under the logo's 125.
        assertTrue("Logo1Screen left after " + n + " frames", n <= 40);
        device.tap(10, 10);
        n = 2 + framesUntil(device, "SoundScreen");
        assertTrue("Logo2Screen left after " + n + " frames", n <= 40);

        device.frames(5);
        device.tap(Flow.NO_X, Flow.YES_Y);
        // No: music and effects off, the sound slots loaded, no click
        assertFalse(Options.MusicOnOff);
        assertFalse(Options.SoundOnOff);
        // The sound slots load even when No turns sound off.
        assertNotNull(Flow.player(CGSoundSystemEnums.eCoin));
        assertFalse("click", Flow.player(CGSoundSystemEnums.eMenu1).isPlaying());
        Flow.reach(device, "SplashScreen");

        // a touched splash goes well before its 4 s (200 frames) but still runs its 25 frames
        device.tap(10, 10);
        n = 2 + framesUntil(device, "MainMenuScreen");
        // At least the splash's 25 frames, fewer than its 200.
        assertTrue("SplashScreen left after " + n + " frames", n >= 25 && n < 4000 / STEP);
        assertFalse("menu music", CGSoundSystem.IsMusicPlayed());
    }

    /** Frames drawn until the named screen is current; fails after 1000. */
    private static int framesUntil(Device device, String screen) {
        // 1000 frames are 20 s of game time before the test gives up.
        for (int n = 0; n < 1000; n++) {
            if (screen.equals(device.screen()))
                return n;
            device.frame();
        }
        throw new AssertionError("expected " + screen + ", still on " + device.screen());
    }
}
