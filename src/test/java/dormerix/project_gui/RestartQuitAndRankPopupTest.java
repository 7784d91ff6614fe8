package dormerix.project_gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.core_gui.UIScreen;
import dormerix.project_gameplay.CGEngine;
import dormerix.project_gameplay.CGLevelStats;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.project_gameplay.Character;
import dormerix.system.Platform;

/**
 * Jobs 14, 15 and 18 in one run: Restart and Quit ask first; a coin that brings the money to a
 * rank threshold shows the rank popup on the menu that Quit leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartQuitAndRankPopupTest {
    /**
     * Touch points on the 480 x 800 device screen; the Yes and No buttons of both dialogs share
     * YES_Y.
     */
    private static final int PAUSE_X = 425, PAUSE_Y = 55, MID_X = 240, RESTART_Y = 365, QUIT_Y = 485;
    private static final int YES_X = 140, NO_X = 340, YES_Y = 490;

    @Test
    public void restartAndQuitAskFirstAndTheRankPopupFollowsOnTheMenu() {
        // Set before Flow.toMainMenu starts the game, so the whole run uses it.
        Platform.STEP_DELTA_TIME_IN_MS = 20;
        Device device = Flow.toMainMenu(false);
        CGUserCareer.m_nTutorialState = 5;
        // One below the first rank, so a single coin reaches it exactly. For a threshold of 50,
        // the money starts at 49 and one coin makes it 50.
        CGUserCareer.m_nMoney = CGUserCareer.m_arrProgressThreshold[0] - 1;
        device.tap(Flow.PLAY_X, Flow.PLAY_Y);
        Flow.reach(device, "HudScreen");
        // A crossing without jumps gives a score above 0, so the reset to 0 after Restart shows.
        cross(device, false);
        assertTrue(CGLevelStats.m_nScore > 0);
        // Kept so the test can show that Restart builds a new HUD instead of going back to this
        // one.
        UIScreen hud = UIScreen.GetCurrentScreen();

        // Restart: No and Back return to the pause screen, Yes starts a new run.
        device.tap(PAUSE_X, PAUSE_Y);
        Flow.reach(device, "LevelPauseScreen");
        device.tap(MID_X, RESTART_Y);
        Flow.reach(device, "RestartLevelScreen");
        device.tap(NO_X, YES_Y);
        Flow.reach(device, "LevelPauseScreen");
        device.tap(MID_X, RESTART_Y);
        Flow.reach(device, "RestartLevelScreen");
        // Back on the dialog must act like No.
        device.activity.onBackPressed();
        Flow.reach(device, "LevelPauseScreen");
        // Two refusals must leave the game paused.
        assertTrue(CGEngine.m_bPause);
        device.tap(MID_X, RESTART_Y);
        Flow.reach(device, "RestartLevelScreen");
        device.tap(YES_X, YES_Y);
        Flow.reach(device, "LoadingScreen");
        Flow.reach(device, "HudScreen");
        assertNotSame("a new HUD", hud, UIScreen.GetCurrentScreen());
        assertEquals(0, CGLevelStats.m_nScore);
        assertFalse(CGEngine.m_bPause);

        // Take a coin: the money reaches the first rank.
        for (int i = 0; i < 20 && CGLevelStats.m_nCoins == 0; i++)
            cross(device, true);
        // Fails when 20 jumping crossings take no coin. It also fails when the money grows by more
        // than one.
        assertEquals(CGUserCareer.m_arrProgressThreshold[0], CGUserCareer.m_nMoney);

        // Quit: No and Back return to the pause screen, Yes goes to the main menu.
        device.tap(PAUSE_X, PAUSE_Y);
        Flow.reach(device, "LevelPauseScreen");
        device.tap(MID_X, QUIT_Y);
        Flow.reach(device, "QuitLevelScreen");
        device.tap(NO_X, YES_Y);
        Flow.reach(device, "LevelPauseScreen");
        device.tap(MID_X, QUIT_Y);
        Flow.reach(device, "QuitLevelScreen");
        device.activity.onBackPressed();
        Flow.reach(device, "LevelPauseScreen");
        device.tap(MID_X, QUIT_Y);
        Flow.reach(device, "QuitLevelScreen");
        device.tap(YES_X, YES_Y);
        Flow.reach(device, "LoadingMenuScreen");
        Flow.reach(device, "MainMenuScreen");

        // About a second into the menu the rank popup shows; OK closes it.
        device.frames(45);
        // After 45 frames of at least 16 ms each, the popup must not be showing yet.
        assertEquals("MainMenuScreen", device.screen());
        Flow.reach(device, "ProgressPopupScreen");
        // The popup's OK button.
        device.tap(240, 520);
        Flow.reach(device, "MainMenuScreen");
        device.frames(100);
        // 100 more frames without the popup show it comes only once per rank.
        assertEquals("shown once", "MainMenuScreen", device.screen());
    }

    /**
     * Holds a stick that ends on the next platform's centre and waits until the hero stands on it; bJumping taps all through the walk so the
     * hero takes raised coins too.
     */
    private static void cross(Device device, boolean bJumping) {
        Character hero = CGEngine.m_Character;
        assertTrue("standing", Flow.waitForState(device, Character.eState_Stand));
        Flow.stick(device, hero.GetBestDist(1));
        assertTrue("walking", Flow.waitForState(device, Character.eState_Move));
        // Each tap takes two frames, so the loop runs until the walk ends.
        while (bJumping && hero.GetState() == Character.eState_Move)
            device.tap(Flow.FIELD_X, Flow.FIELD_Y);
        assertTrue("standing on the next platform", Flow.waitForState(device, Character.eState_Stand));
    }
}
