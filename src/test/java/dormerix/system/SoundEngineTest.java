/*
 * Tests SoundEngine's per-sound slots under Robolectric. Before each test, setUp makes every media
 * player report a fixed length, gives the engine a bare activity and initializes the sound enums.
 * Each test then drives playSound and the all-sounds calls, and checks the slot's MediaPlayer
 * through Flow's helpers.
 */
package dormerix.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import device.Flow;
import dormerix.project_gameplay.CGSoundSystemEnums;

/** SoundEngine's slots: looping, playing again after a stop, and resuming only what was paused. */
@RunWith(RobolectricTestRunner.class)
public class SoundEngineTest {
    private static final int COIN = CGSoundSystemEnums.eCoin, SCORE = CGSoundSystemEnums.eScore;

    @Before
    public void setUp() {
        // Each data source reports a 1000 ms length with no preparation delay, so players can be
        // prepared without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundEngine.m_AppActivity = Robolectric.buildActivity(Activity.class).setup().get();
        CGSoundSystemEnums.initialize();
    }

    @Test
    public void aSoundLoopsWhenAskedAndPlaysAgainAfterAStop() throws Exception {
        // as on a phone: a call the player's state does not allow puts it in its error state
        Shadows.shadowOf(Flow.player(COIN)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SoundEngine.playSound(COIN, 50, true);
        assertTrue(Flow.player(COIN).isLooping());
        SoundEngine.stopAllSounds();
        assertFalse(Flow.plays(COIN));
        // A non-looping play after a stop must start the stopped player again and clear the
        // looping flag left by the first call.
        SoundEngine.playSound(COIN, 50, false);
        assertTrue(Flow.plays(COIN));
        assertFalse(Flow.player(COIN).isLooping());
    }

    @Test
    public void resumeStartsOnlyTheSoundsThatPauseStopped() throws Exception {
        SoundEngine.playSound(COIN, 50, false);
        SoundEngine.pauseAllSounds();
        assertFalse(Flow.plays(COIN));
        SoundEngine.resumeAllSounds();
        assertTrue(Flow.plays(COIN));
        // SCORE was never played, so resume must leave it silent.
        assertFalse(Flow.plays(SCORE));
    }
}
