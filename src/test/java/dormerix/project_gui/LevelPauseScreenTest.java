package dormerix.project_gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGLevelStats;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.project_gameplay.Character;
import dormerix.system.Platform;

/** Job 13: pausing a run by the HUD button, Back or losing focus, and going on with it. */
@RunWith(RobolectricTestRunner.class)
public class LevelPauseScreenTest {
    @Test
    public void pauseFreezesTheRunAndResumeOrBackContinuesIt() {
        Platform.STEP_DELTA_TIME_IN_MS = 20;
        Device device = Flow.toMainMenu(true);
        // State 5 keeps tutorial popups from covering the pause screen.
        CGUserCareer.m_nTutorialState = 5;
        device.tap(Flow.PLAY_X, Flow.PLAY_Y);
        Flow.reach(device, "HudScreen");

        // HUD pause button, then Resume.
        startWalk(device);
        // The HUD pause button.
        device.tap(425, 55);
        assertFrozen(device);
        // The Resume button.
        device.tap(240, 245);
        assertGoesOn(device);

        // Back, then Back again: the run goes on as it was before the pause (slip 1).
        startWalk(device);
        device.activity.onBackPressed();
        device.frame();
        assertFrozen(device);
        device.activity.onBackPressed();
        device.frame();
        assertGoesOn(device);

        // Losing focus pauses; regaining it keeps the pause until Resume.
        startWalk(device);
        device.controller.windowFocusChanged(false);
        assertFrozen(device);
        // Regaining focus alone must not resume the run.
        device.controller.windowFocusChanged(true);
        assertFrozen(device);
        device.tap(240, 245);
        assertGoesOn(device);

        // Going to the background pauses too; Back after coming back continues.
        startWalk(device);
        device.controller.pause();
        assertFrozen(device);
        // Coming back from the background still shows the pause; Back then continues.
        device.controller.resume();
        device.activity.onBackPressed();
        device.frame();
        assertGoesOn(device);

        // Four crossings to a platform's centre, each worth at least 1.
        assertTrue("every crossing scored", CGLevelStats.m_nScore >= 4);
    }

    /** Holds a stick that ends on the next platform's centre, releases it and waits for the walk. */
    private static void startWalk(Device device) {
        Character hero = CGEngine.m_Character;
        assertTrue("standing", Flow.waitForState(device, Character.eState_Stand));
        // A best-distance stick lands every crossing, so each walk can be paused midway and still
        // score.
        Flow.stick(device, hero.GetBestDist(1));
        assertTrue("walking", Flow.waitForState(device, Character.eState_Move));
    }

    private static void assertFrozen(Device device) {
        assertEquals("LevelPauseScreen", device.screen());
        assertTrue(CGEngine.m_bPause);
        float fX = CGEngine.m_Character.m_fPositionX;
        device.frames(10);
        assertEquals("LevelPauseScreen", device.screen());
        // A zero tolerance means the hero does not move at all.
        assertEquals("the hero stands still while paused", fX, CGEngine.m_Character.m_fPositionX, 0f);
        assertEquals(Character.eState_Move, CGEngine.m_Character.GetState());
    }

    private static void assertGoesOn(Device device) {
        assertFalse("not paused", CGEngine.m_bPause);
        float fX = CGEngine.m_Character.m_fPositionX;
        // Two frames are enough to see the hero move on.
        device.frames(2);
        assertTrue("the hero walks on", CGEngine.m_Character.m_fPositionX > fX);
        Flow.reach(device, "HudScreen");
        assertTrue("the crossing ends standing", Flow.waitForState(device, Character.eState_Stand));
    }
}
