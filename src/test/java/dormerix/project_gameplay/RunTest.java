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
import dormerix.project_gui.MainMenuScreen;
import dormerix.system.Platform;

/**
 * Jobs 4 to 12 in one run on the Device, by touches: Play, sticks that land, a perfect, a skip,
 * a jump over a short stick's gap, coins, a fall, the score screen, Retry and Exit.
 *
 * Hold time: with a fixed 20 ms frame the stick grows 500 units/s = 10 units a frame, and a press
 * held for n frames before the release frame gives a stick of exactly 10 n units. The length is
 * chosen from the live platforms (Character.GetMinGoodDist, GetMaxGoodDist, GetBestDist).
 */
@RunWith(RobolectricTestRunner.class)
public class RunTest {
    private static final int RETRY_X = 130, EXIT_X = 350, SCORE_BUTTONS_Y = 595;
    private Device device;

    @Test
    public void aRunFromPlayThroughLandingsCoinsAndAFallToRetryAndExit() throws Exception {
        device = Flow.toMainMenu(true);
        // With a fixed 20 ms step the stick grows exactly 10 units a frame, so every stick length
        // below is held for length / 10 frames.
        Platform.STEP_DELTA_TIME_IN_MS = 20;
        // State 5 skips every tutorial hint and popup, so this run sees only the normal game.
        CGUserCareer.m_nTutorialState = 5; // tutorial done
        CGUserCareer.m_nMoney = 13; // one coin short of the first rank
        RandSync.Init(); // the same platforms and coins every run
        RandSync.SetStartValue(0);

        // Job 4: Play -> LoadingScreen -> HudScreen, a new run at 0.
        device.tap(Flow.PLAY_X, Flow.PLAY_Y);
        Flow.reach(device, "LoadingScreen");
        Flow.reach(device, "HudScreen");
        device.frames(20); // the HUD's fade-in
        assertEquals("job 4: score", 0, CGLevelStats.m_nScore);
        assertEquals("job 4: score shown", encoded("0"), Flow.text(200));
        assertEquals("job 4: run coins", 0, CGLevelStats.m_nCoins);
        assertEquals("job 4: standing", Character.eState_Stand, hero().GetState());

        // Job 5: the stick grows 10 units a frame while held, then turns down in 300 ms.
        float fLength = offCentre(1);
        device.down(Flow.FIELD_X, Flow.FIELD_Y);
        // For a 130-unit stick, 13 held frames show 120 units; the release frame adds the last 10.
        device.frames((int) (fLength / 10));
        assertEquals("job 5: growing while held", fLength - 10, hero().m_fFootBridgeDist, 0.01f);
        assertEquals("job 5: standing while held", Character.eState_Stand, hero().GetState());
        device.up(Flow.FIELD_X, Flow.FIELD_Y);
        device.frame();
        assertEquals("job 5: stick length", fLength, hero().m_fFootBridgeDist, 0.01f);
        assertEquals("job 5: turning", Character.eState_Rotate, hero().GetState());
        // 16 frames of 20 ms make 320 ms, just past the 300 ms turn.
        device.frames(16);
        assertEquals("job 5: walks after 300 ms", Character.eState_Move, hero().GetState());

        // Job 6: it lands on the next platform: +1, the camera pans, new platforms.
        float fNextX = hero().m_Objects[1].m_fX, fAfterNextX = hero().m_Objects[2].m_fX;
        // Silenced first, so the plays() check below is about the sound this landing starts.
        Flow.hush(CGSoundSystemEnums.eScore);
        Flow.settle(device);
        assertEquals("job 6: standing", Character.eState_Stand, hero().GetState());
        assertEquals("job 6: score", 1, CGLevelStats.m_nScore);
        assertEquals("job 6: score shown", encoded("1"), Flow.text(200));
        assertTrue("job 6: score sound", Flow.plays(CGSoundSystemEnums.eScore));
        assertEquals("job 6: on the next platform", fNextX, hero().m_Objects[0].m_fX, 0.01f);
        assertEquals("job 6: a new platform ahead", fAfterNextX, hero().m_Objects[1].m_fX, 0.01f);
        // After the pan, the hero sits 60 units right of the camera's left edge.
        assertEquals("job 6: camera keeps the hero at x=60", 60f, hero().m_fPositionX - CGEngine.m_fCameraX, 0.01f);

        // Job 7: two perfect sticks: combo 1 then 2, score +2 then +3; the combo hint shows 7 s.
        assertEquals(0, CGUserCareer.m_nTutorialStateCombo);
        Flow.hush(CGSoundSystemEnums.eCombo);
        Flow.stick(device, perfect(1));
        device.frames(16);
        // The 7 s of the combo hint are counted from here, after the turn of the first perfect
        // stick.
        int nHintTime = CGEngine.m_nTime;
        Flow.settle(device);
        assertEquals("job 7: combo", 1, hero().m_nCurrentCombo);
        // 1 from job 6 plus combo 1 plus 1 makes 3; the next perfect adds 2 + 1 to make 6.
        assertEquals("job 7: score +combo+1", 3, CGLevelStats.m_nScore);
        assertTrue("job 7: combo sound", Flow.plays(CGSoundSystemEnums.eCombo));
        assertEquals("job 7: combo hint", Flow.translated("TID_TUTORIAL_COMBO"), Flow.text(205));
        // Runs up to 6.9 s after nHintTime; 5 more frames (100 ms) reach 7 s.
        device.frames((nHintTime + 6900 - CGEngine.m_nTime) / 20);
        assertEquals("job 7: combo hint at 6.9 s", Flow.translated("TID_TUTORIAL_COMBO"), Flow.text(205));
        device.frames(5);
        assertEquals("job 7: combo hint gone after 7 s", encoded(""), Flow.text(205));
        Flow.stick(device, perfect(1));
        Flow.settle(device);
        assertEquals("job 7: combo", 2, hero().m_nCurrentCombo);
        assertEquals("job 7: score +combo+1", 6, CGLevelStats.m_nScore);
        assertEquals("job 7: the hint only once", encoded(""), Flow.text(205));

        // Job 8: a stick to the platform after next lands there: +1 and the bonus +2.
        for (int i = 0; i < 20 && skip() == 0; i++)
            land();
        int nScore = CGLevelStats.m_nScore;
        float fSecondX = hero().m_Objects[2].m_fX;
        Flow.stick(device, skip());
        Flow.settle(device);
        assertEquals("job 8: on the platform after next", fSecondX, hero().m_Objects[0].m_fX, 0.01f);
        // Here +3 is 1 for the landing plus the bonus 2.
        assertEquals("job 8: score +3", nScore + 3, CGLevelStats.m_nScore);

        // Job 9: a stick 2..11 units short walks on; a tap lifts the hero over the rest of the gap.
        nScore = CGLevelStats.m_nScore;
        float fNext = hero().m_Objects[1].m_fX;
        // Floor to 10-unit steps leaves the stick 2..11 short: a minimum of 137 gives 130 (7
        // short), 131 gives 120 (11 short).
        Flow.stick(device, 10 * (float) Math.floor((hero().GetMinGoodDist(1) - 2) / 10));
        device.frames(16);
        assertEquals("job 9: walking", Character.eState_Move, hero().GetState());
        assertTrue("job 9: a gap ahead", hero().m_fDeadZone[1] > hero().m_fDeadZone[0]);
        // The 13 is the lead before the gap's near edge m_fDeadZone[0] at which the jump tap is
        // given.
        Flow.tapBefore(device, hero().m_fDeadZone[0], 13);
        assertTrue("job 9: jumping", hero().isJump());
        Flow.settle(device);
        assertEquals("job 9: landed", Character.eState_Stand, hero().GetState());
        assertEquals("job 9: on the next platform", fNext, hero().m_Objects[0].m_fX, 0.01f);
        assertEquals("job 9: score +1", nScore + 1, CGLevelStats.m_nScore);

        // Job 10: a low coin is taken by walking, a high one by jumping.
        boolean bLow = false, bHigh = false;
        // Up to 40 crossings to meet both a low and a high coin in the gap ahead.
        for (int i = 0; i < 40 && !(bLow && bHigh); i++) {
            Character h = hero();
            float fCoin = h.m_fPowerupPosX, fEdge = h.m_Objects[0].m_fX + h.m_Objects[0].m_fW / 2;
            // m_fX is a platform's centre, so fEdge is the current platform's right edge; the coin
            // must lie in the gap before the next platform.
            boolean bAhead = fCoin > fEdge && fCoin < fEdge + h.GetMinGoodDist(1);
            // Coins above 50 are out of a walking hero's reach and need the jump.
            boolean bRaised = h.m_fPowerupPosY > 50;
            // Coins outside the gap, or of a kind already taken, are passed by with a plain
            // landing.
            if (!bAhead || (bRaised ? bHigh : bLow)) {
                land();
                continue;
            }
            int nCoins = CGLevelStats.m_nCoins, nMoney = CGUserCareer.m_nMoney;
            Flow.hush(CGSoundSystemEnums.eCoin);
            Flow.stick(device, offCentre(1));
            if (bRaised)
                Flow.tapBefore(device, fCoin, 36);
            Flow.settle(device);
            String what = bRaised ? "job 10: high coin by jumping" : "job 10: low coin by walking";
            assertEquals(what, Character.eState_Stand, h.GetState());
            assertEquals(what, nCoins + 1, CGLevelStats.m_nCoins);
            assertEquals(what, nMoney + 1, CGUserCareer.m_nMoney);
            assertEquals(what, encoded("" + (nCoins + 1)), Flow.text(151));
            assertTrue(what + ": sound", Flow.plays(CGSoundSystemEnums.eCoin));
            // Only the coin that lifts money from 13 to 14 queues the rank popup.
            if (nMoney + 1 == 14)
                assertEquals("job 10: money 14 queues the first rank popup", 0, MainMenuScreen.m_nProgressInfo);
            bLow |= !bRaised;
            bHigh |= bRaised;
        }
        assertTrue("job 10: a low coin taken", bLow);
        assertTrue("job 10: a high coin taken", bHigh);

        // Job 11: a stick 20 units too short: the hero falls, 2 s later the score screen with
        // the score, the new best (stored) and the medal.
        nScore = CGLevelStats.m_nScore;
        int nCoins = CGLevelStats.m_nCoins;
        // The run must beat the stored best for the new-best and medal checks to hold.
        assertTrue(nScore > CGUserCareer.m_nBestScore);
        Flow.hush(CGSoundSystemEnums.eHit);
        // Floor of (minimum − 20) / 10 leaves the stick 20..29 short: a minimum of 137 gives 110.
        Flow.stick(device, 10 * (float) Math.floor((hero().GetMinGoodDist(1) - 20) / 10));
        Flow.settle(device);
        assertEquals("job 11: falls", Character.eState_Dead, hero().GetState());
        // 95 frames are 1.9 s; the 5 below reach the 2 s.
        device.frames(95);
        assertEquals("job 11: still falling at 1.9 s", "HudScreen", device.screen());
        assertTrue("job 11: hit sound", Flow.plays(CGSoundSystemEnums.eHit));
        device.frames(5);
        assertEquals("job 11: score screen 2 s after the fall", "SurvivalScoreScreen", device.screen());
        assertEquals("job 11: score shown", encoded("" + nScore), Flow.text(17));
        assertEquals("job 11: best shown", encoded("" + nScore), Flow.text(19));
        assertEquals("job 11: coins shown", encoded("" + nCoins), Flow.text(401));
        assertEquals("job 11: new best stored", nScore, CGUserCareer.m_nBestScore);
        assertTrue("job 11: medal for a new best", Flow.control(80).getVisible());

        // Job 12: Retry (once the record effect is over, about 1 s) -> LoadingScreen -> a new run.
        device.frames(60);
        device.tap(RETRY_X, SCORE_BUTTONS_Y);
        Flow.reach(device, "LoadingScreen");
        Flow.reach(device, "HudScreen");
        device.frames(20);
        assertEquals("job 12: retry starts at 0", 0, CGLevelStats.m_nScore);
        assertEquals("job 12: retry starts with no coins", 0, CGLevelStats.m_nCoins);
        assertTrue("job 12: the game runs", CGEngine.m_bGameActive && !CGEngine.m_bPause);

        // Job 6/11: a stick past the next platform falls too; no new best, no medal.
        Flow.stick(device, 10 * (float) Math.floor(hero().GetMaxGoodDist(1) / 10) + 10);
        Flow.reach(device, "SurvivalScoreScreen");
        assertEquals("job 11: score shown", encoded("0"), Flow.text(17));
        // The best from the first run stays, as this run scored 0.
        assertEquals("job 11: best kept", encoded("" + nScore), Flow.text(19));
        assertFalse("job 11: no medal", Flow.control(80).getVisible());

        // Job 12: Exit -> LoadingMenuScreen -> main menu.
        device.tap(EXIT_X, SCORE_BUTTONS_Y);
        Flow.reach(device, "LoadingMenuScreen");
        Flow.reach(device, "MainMenuScreen");
    }

    private static Character hero() {
        return CGEngine.m_Character;
    }

    /** Lands on the next platform, off its centre. */
    private void land() {
        Flow.stick(device, offCentre(1));
        Flow.settle(device);
        assertEquals("landed", Character.eState_Stand, hero().GetState());
    }

    /** The shortest stick (10-unit steps) that lands on platform n; it ends at least 15 units off the centre. */
    private static float offCentre(int n) {
        // Ceil to the next 10-unit step: a minimum of 137 gives 140.
        return 10 * (float) Math.ceil(hero().GetMinGoodDist(n) / 10);
    }

    /** A stick ending within 5 units of the centre of platform n. */
    private static float perfect(int n) {
        // Round to the nearest 10 puts the stick end within 5 units of the best distance.
        return 10 * Math.round(hero().GetBestDist(n) / 10);
    }

    /** A stick (at most 500) that lands off-centre on the platform after next, or 0 if none does. */
    private static float skip() {
        // Sticks within 8 units of the centre are passed over, so the job 8 landing is not a
        // perfect and adds no combo.
        for (float f = offCentre(2); f <= Math.min(500, hero().GetMaxGoodDist(2)); f += 10)
            if (Math.abs(f - hero().GetBestDist(2)) >= 8)
                return f;
        // 0 means no stick fits, and the loop in job 8 lands once more.
        return 0;
    }

    private static String encoded(String s) {
        // Expected texts are put into the default font's encoding before they are compared.
        return ApplicationData.defaultFont.encodeDynamicString(s);
    }

}
