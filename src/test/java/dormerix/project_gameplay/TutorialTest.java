package dormerix.project_gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.core.ApplicationData;
import dormerix.core.RandSync;
import dormerix.system.Platform;

/**
 * Job 17: a new player's first run goes through the tutorial (CGUserCareer.m_nTutorialState 0..5)
 * on the Device, by touches. Sticks are held for length / 10 frames of a fixed 20 ms (the stick
 * grows 10 units a frame), lengths chosen from the live platforms. Ends with a fall and Back on
 * the score screen (job 12).
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private static final int OK_X = 240, OK_Y = 480;
    private Device device;

    @Test
    public void aNewPlayersFirstRunShowsTheHintsAndTheJumpPopup() throws Exception {
        // The assert below shows this player starts at tutorial state 0.
        device = Flow.toMainMenu(false);
        Platform.STEP_DELTA_TIME_IN_MS = 20;
        RandSync.Init(); // the same platforms and coins every run
        RandSync.SetStartValue(0);
        assertEquals("a new player starts the tutorial", 0, CGUserCareer.m_nTutorialState);
        device.tap(Flow.PLAY_X, Flow.PLAY_Y);
        Flow.reach(device, "HudScreen");
        device.frames(20);

        // State 0: the stick hint; a miss is free: the hero stands again before the same gap.
        assertEquals("stick hint", Flow.translated("TID_TUTORIAL_STICK"), Flow.text(205));
        float fNextX = hero().m_Objects[1].m_fX;
        // Floor of (minimum − 20) / 10 makes a stick 20..29 short; in state 0 the fall costs
        // nothing.
        Flow.stick(device, 10 * (float) Math.floor((hero().GetMinGoodDist(1) - 20) / 10));
        Flow.settle(device);
        assertEquals("free retry", Character.eState_Stand, hero().GetState());
        assertFalse("free retry: no game over", CGEngine.m_bGameOver);
        assertEquals("free retry: same gap", fNextX, hero().m_Objects[1].m_fX, 0.01f);
        assertEquals("free retry: stick gone", 0f, hero().m_fFootBridgeDist, 0.01f);
        // The hint shows again within 10 frames of the free retry.
        device.frames(10);
        assertEquals("stick hint again", Flow.translated("TID_TUTORIAL_STICK"), Flow.text(205));
        land();
        assertEquals("a landing ends state 0", 1, CGUserCareer.m_nTutorialState);
        assertEquals("hint cleared", encoded(""), Flow.text(205));
        assertEquals(1, CGLevelStats.m_nScore);

        // State 1: a stick a little short opens the jump popup, the game waits for OK.
        Flow.stick(device, 10 * (float) Math.floor((hero().GetMinGoodDist(1) - 2) / 10));
        Flow.reach(device, "TutorialPopupScreen");
        assertEquals("jump popup", Flow.translated("TID_TUTORIAL_JUMP"), Flow.text(102));
        assertEquals(2, CGUserCareer.m_nTutorialState);
        float fX = hero().m_fPositionX;
        // 10 frames (200 ms) under the popup must not move the hero.
        device.frames(10);
        assertTrue("paused under the popup", CGEngine.m_bPause);
        assertEquals("paused under the popup", fX, hero().m_fPositionX, 0.01f);
        device.tap(OK_X, OK_Y);
        Flow.reach(device, "HudScreen");
        assertFalse("OK resumes", CGEngine.m_bPause);
        Flow.tapBefore(device, hero().m_fDeadZone[0], 13);
        Flow.settle(device);
        assertEquals("jumped the gap", Character.eState_Stand, hero().GetState());
        assertEquals("the jump ends state 2", 3, CGUserCareer.m_nTutorialState);

        // State 3: a high coin before the next platform shows the jump-for-coin hint (state 4);
        // taking it by a jump ends the tutorial (state 5).
        for (int i = 0; i < 40 && CGUserCareer.m_nTutorialState == 3; i++)
            land();
        assertEquals("a high coin ahead", 4, CGUserCareer.m_nTutorialState);
        assertEquals("jump-for-coin hint", Flow.translated("TID_TUTORIAL_JUMPPOWERUP"), Flow.text(205));
        float fCoin = hero().m_fPowerupPosX;
        int nCoins = CGLevelStats.m_nCoins;
        Flow.stick(device, 10 * (float) Math.ceil(hero().GetMinGoodDist(1) / 10));
        Flow.tapBefore(device, fCoin, 36);
        Flow.settle(device);
        assertEquals("coin taken", nCoins + 1, CGLevelStats.m_nCoins);
        assertEquals("tutorial done", 5, CGUserCareer.m_nTutorialState);

        // A fall ends the run; Back on the score screen goes to the menu.
        Flow.stick(device, 10 * (float) Math.floor((hero().GetMinGoodDist(1) - 20) / 10));
        Flow.reach(device, "SurvivalScoreScreen");
        // The frame after Back lets the score screen act on it.
        device.activity.onBackPressed();
        device.frame();
        Flow.reach(device, "LoadingMenuScreen");
        Flow.reach(device, "MainMenuScreen");
    }

    private static Character hero() {
        return CGEngine.m_Character;
    }

    /** Lands on the next platform with the shortest stick (10-unit steps), off its centre. */
    private void land() {
        Flow.stick(device, 10 * (float) Math.ceil(hero().GetMinGoodDist(1) / 10));
        Flow.settle(device);
        assertEquals("landed", Character.eState_Stand, hero().GetState());
    }

    private static String encoded(String s) {
        return ApplicationData.defaultFont.encodeDynamicString(s);
    }

}
