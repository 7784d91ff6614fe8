package dormerix.project_gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.project_gui.MainMenuScreen;
import dormerix.system.Platform;

/**
 * Character's rules in a running game: one launch and Play, then each case restarts the level
 * (CGEngine.RestartLevel), lays fixed platforms and coins, and plays it with touches and frames.
 * Frames are 20 ms, so the stick grows 10 units a frame and the hero walks 6 units a frame.
 * The first platform is always x 60 w 140 (right edge 130); platforms here are 50 wide.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterTest {
    /**
     * First platform centre 60 plus half of 140 gives 130.
     */
    private static final float EDGE = 130;
    /** Platform 1 from 280 to 330 (sticks 150..200 land, centre 175), platform 2 from 475 to 525. */
    private static final float X1 = 305, X2 = 500;
    /**
     * Static so the game launches once; cases share it, and restart() brings each back to a fresh
     * level.
     */
    private static Device device;

    @Test
    public void theStickGrows500UnitsASecondUpTo500AndTurnsDownIn300Ms() {
        restart(X1, X2);
        device.down(Flow.FIELD_X, Flow.FIELD_Y);
        // The touch's own frame grows nothing: 31 frames give 30 x 10 = 300.
        device.frames(31);
        assertEquals("600 ms held", 300f, hero().m_fFootBridgeDist, 0.01f);
        device.frames(19);
        assertEquals("980 ms held", 490f, hero().m_fFootBridgeDist, 0.01f);
        // 60 growing frames would give 600; the length stops at 500.
        device.frames(11);
        assertEquals("capped", 500f, hero().m_fFootBridgeDist, 0.01f);
        device.up(Flow.FIELD_X, Flow.FIELD_Y);
        device.frame();
        // The release frame adds no length.
        assertEquals(500f, hero().m_fFootBridgeDist, 0.01f);
        // Turning counts from the frame after release: 15 frames (300 ms) still turn, the 16th
        // puts it down.
        device.frames(15);
        assertEquals("still turning at 300 ms", Character.eState_Rotate, hero().GetState());
        device.frame();
        assertEquals("down after 300 ms", Character.eState_Move, hero().GetState());
    }

    @Test
    public void aStickLandsFromThePlatformsNearEdgeToItsFarEdge() {
        // From edge 130, a stick of 140 ends at 270, short of 280; one of 210 ends at 340, past
        // 330.
        assertEquals("10 short", -1, score(X1, 140));
        assertEquals("near edge", 1, score(X1, 150));
        assertEquals("far edge", 1, score(X1, 200));
        assertEquals("10 past", -1, score(X1, 210));
        // 350 ends at 480, on platform 2 (475..525); 400 ends at 530, past it.
        assertEquals("on the platform after next: +1 and +2", 3, score(X1, 350));
        assertEquals("past the platform after next", -1, score(X1, 400));
        // One unit short is stretched to land; more is not.
        assertEquals("1 short", 1, score(X1 + 1, 150));
        assertEquals("stretched by one", 151f, hero().m_fEndPrevFootBridgeW[0], 0.01f);
        assertEquals("1.5 short", -1, score(X1 + 1.5f, 150));
    }

    @Test
    public void aPerfectStickEndsLessThan8UnitsFromTheCentre() {
        // A platform at 287.5 spans 262.5..312.5; a 150 stick ends at 280, 7.5 before its centre.
        // A perfect landing scores 2 and leaves the combo at 1; a plain one scores 1 and leaves it
        // at 0.
        assertEquals("7.5 before the centre", 2, score(287.5f, 150));
        assertEquals(1, hero().m_nCurrentCombo);
        assertEquals("8 before the centre", 1, score(288, 150));
        assertEquals(0, hero().m_nCurrentCombo);
        assertEquals("7.5 past the centre", 2, score(272.5f, 150));
        assertEquals(1, hero().m_nCurrentCombo);
        assertEquals("8 past the centre", 1, score(272, 150));
        assertEquals(0, hero().m_nCurrentCombo);
    }

    @Test
    public void aShortStickLeavesAGapOnlyAJumpCrosses() {
        // 10 short: the hero walks on a stick still 140 long towards the next platform; the gap
        // runs from its end to 2 units into the platform.
        restart(X1, X2);
        // The stick ends at 270; platform 1 starts at 280.
        Flow.stick(device, 140);
        device.frames(16);
        assertEquals(Character.eState_Move, hero().GetState());
        assertEquals("stick not lengthened", 140f, hero().m_fFootBridgeDist, 0.01f);
        assertEquals("gap start", EDGE + 140, hero().m_fDeadZone[0], 0.01f);
        assertEquals("gap end", EDGE + 152, hero().m_fDeadZone[1], 0.01f);
        Flow.settle(device);
        assertEquals("no jump: falls", Character.eState_Dead, hero().GetState());
        // The hero drops within one frame's walk (6 units) past the stick's end.
        assertTrue("at the stick's end", hero().m_fPositionX > EDGE + 140 && hero().m_fPositionX <= EDGE + 146);

        restart(X1, X2);
        Flow.stick(device, 140);
        Flow.tapBefore(device, EDGE + 140, 13);
        Flow.settle(device);
        assertEquals("jumped: lands", Character.eState_Stand, hero().GetState());
        assertEquals("jumped: +1", 1, CGLevelStats.m_nScore);

        // The jump lasts 190 ms: one taken 62 units before the gap comes down in it.
        restart(X1, X2);
        Flow.stick(device, 140);
        Flow.tapBefore(device, EDGE + 140, 66);
        device.frames(8);
        assertTrue("in the air at 180 ms", hero().isJump());
        device.frame();
        assertFalse("down at 200 ms", hero().isJump());
        assertEquals("too early: falls", Character.eState_Dead, hero().GetState());

        // 70 short: the gap is wider than a jump.
        restart(X1, X2);
        // A stick of 80 ends at 210, so the gap runs 210..282, 72 wide.
        Flow.stick(device, 80);
        Flow.tapBefore(device, EDGE + 80, 13);
        Flow.settle(device);
        assertEquals("wide gap: falls", Character.eState_Dead, hero().GetState());
    }

    @Test
    public void lowCoinsAreTakenWalkingHighOnesJumpingAndOnesUnderTheStickFalling() {
        restart(X1, X2);
        // 13, so one coin brings money to 14; progress info starts at -1 so the change to 0 shows.
        CGUserCareer.m_nMoney = 13;
        MainMenuScreen.m_nProgressInfo = -1;
        // x 200 lies on the walk to a 160 stick's end at 290; y 25 is taken walking, 65 is not.
        coin(200, 25);
        Flow.stick(device, 160);
        Flow.settle(device);
        assertEquals("low coin walking", 1, CGLevelStats.m_nCoins);
        assertEquals("low coin walking: money", 14, CGUserCareer.m_nMoney);
        assertEquals("money 14: first rank queued", 0, MainMenuScreen.m_nProgressInfo);

        restart(X1, X2);
        coin(200, 65);
        Flow.stick(device, 160);
        Flow.settle(device);
        assertEquals("high coin walking", 0, CGLevelStats.m_nCoins);

        restart(X1, X2);
        coin(200, 65);
        Flow.stick(device, 160);
        Flow.tapBefore(device, 200, 36);
        Flow.settle(device);
        assertEquals("high coin jumping", 1, CGLevelStats.m_nCoins);

        restart(X1, X2);
        coin(-200, 25);
        Flow.stick(device, 160);
        Flow.settle(device);
        assertEquals("coin under the stick, walking", 0, CGLevelStats.m_nCoins);

        restart(X1, X2);
        coin(-(EDGE + 160), 25);
        Flow.stick(device, 140);
        Flow.settle(device);
        // The extra 200 ms let the falling hero reach the coin.
        device.frames(10);
        assertEquals("coin under the stick, falling", 1, CGLevelStats.m_nCoins);
    }

    @Test
    public void theTutorialMovesOnAndStepsBack() throws Exception {
        // State 0: the stick hint at 150 ms; two misses are free, the third falls and ends state 0.
        restart(X1, X2);
        CGUserCareer.m_nTutorialState = 0;
        CGUserCareer.m_nTutorialStateCounter = 0;
        device.frames(7);
        assertEquals("no hint at 140 ms", 0, CGUserCareer.m_nTutorialStateCounter);
        device.frame();
        assertEquals("hint at 160 ms", 1, CGUserCareer.m_nTutorialStateCounter);
        // Control 205 shows the tutorial hint.
        assertEquals(Flow.translated("TID_TUTORIAL_STICK"), Flow.text(205));
        for (int nMiss = 1; nMiss <= 2; nMiss++) {
            Flow.stick(device, 140);
            Flow.settle(device);
            assertEquals("miss " + nMiss + " is free", Character.eState_Stand, hero().GetState());
            device.frames(8);
        }
        Flow.stick(device, 140);
        Flow.settle(device);
        assertEquals("miss 3 falls", Character.eState_Dead, hero().GetState());
        assertEquals(1, CGUserCareer.m_nTutorialState);
        assertEquals(0, CGUserCareer.m_nTutorialStateCounter);

        // State 1: up to 28.5 short, the stick is corrected (state 2, no popup after two), a
        // jump over the gap lands (state 3); 29 short falls.
        restart(X1 + 28.5f, X2);
        CGUserCareer.m_nTutorialState = 1;
        // Counter 2: two popups already shown, so none follows.
        CGUserCareer.m_nTutorialStateCounter = 2;
        Flow.stick(device, 150);
        device.frames(16);
        assertEquals("28.5 short: corrected", 2, CGUserCareer.m_nTutorialState);
        assertEquals("no third popup", "HudScreen", device.screen());
        Flow.tapBefore(device, EDGE + 150, 13);
        Flow.settle(device);
        assertEquals(Character.eState_Stand, hero().GetState());
        assertEquals("landing ends state 2", 3, CGUserCareer.m_nTutorialState);
        restart(X1 + 29, X2);
        CGUserCareer.m_nTutorialState = 1;
        Flow.stick(device, 150);
        Flow.settle(device);
        assertEquals("29 short falls", Character.eState_Dead, hero().GetState());
        assertEquals(1, CGUserCareer.m_nTutorialState);

        // State 3: standing before a high coin gives the jump-for-coin hint (state 4); a low
        // one does not; taking the high one by a jump ends the tutorial (state 5).
        restart(X1, X2);
        CGUserCareer.m_nTutorialState = 3;
        // After the first stick the hero stands on platform 1 with the coin at 400 ahead.
        coin(400, 25);
        Flow.stick(device, 160);
        Flow.settle(device);
        assertEquals("low coin ahead", 3, CGUserCareer.m_nTutorialState);
        restart(X1, X2);
        CGUserCareer.m_nTutorialState = 3;
        CGUserCareer.m_nTutorialStateCounter = 0;
        coin(400, 65);
        Flow.stick(device, 160);
        Flow.settle(device);
        assertEquals("high coin ahead", 4, CGUserCareer.m_nTutorialState);
        assertEquals(Flow.translated("TID_TUTORIAL_JUMPPOWERUP"), Flow.text(205));
        // From 330, 150 reaches 480 on platform 2, passing over the coin at 400.
        Flow.stick(device, 150);
        Flow.tapBefore(device, 400, 36);
        Flow.settle(device);
        assertEquals(1, CGLevelStats.m_nCoins);
        assertEquals("coin taken jumping", 5, CGUserCareer.m_nTutorialState);

        // A restart steps states 2 and 4 back.
        CGUserCareer.m_nTutorialState = 2;
        // Called directly, because restart() would set the state back to 5.
        CGEngine.RestartLevel();
        assertEquals(1, CGUserCareer.m_nTutorialState);
        CGUserCareer.m_nTutorialState = 4;
        CGEngine.RestartLevel();
        assertEquals(3, CGUserCareer.m_nTutorialState);
    }

    @Test
    public void aRunPassingTheBestCheersOnce() throws Exception {
        restart(X1, X2);
        // Matching the best does not cheer; passing it does.
        CGUserCareer.m_nBestScore = 1;
        Flow.hush(CGSoundSystemEnums.eAplause);
        Flow.stick(device, 160);
        Flow.settle(device);
        assertFalse("score 1, best 1", Flow.plays(CGSoundSystemEnums.eAplause));
        Flow.stick(device, 150); // to x2
        Flow.settle(device);
        assertEquals(2, CGLevelStats.m_nScore);
        assertTrue("score 2, best 1: applause", Flow.plays(CGSoundSystemEnums.eAplause));
        Flow.hush(CGSoundSystemEnums.eAplause);
        // From 525, 250 reaches 775, the near edge of platform 3 (775..825).
        Flow.stick(device, 250); // to x2 + 300
        Flow.settle(device);
        assertEquals(3, CGLevelStats.m_nScore);
        assertFalse("only once a run", Flow.plays(CGSoundSystemEnums.eAplause));
    }

    @Test
    public void theHitSoundComesAt600MsAndTheScoreScreenAt2sAfterAFall() throws Exception {
        restart(X1, X2);
        Flow.hush(CGSoundSystemEnums.eHit);
        Flow.stick(device, 140);
        Flow.settle(device);
        assertEquals(Character.eState_Dead, hero().GetState());
        device.frames(29);
        assertFalse("no hit at 580 ms", Flow.plays(CGSoundSystemEnums.eHit));
        device.frame();
        assertTrue("hit at 600 ms", Flow.plays(CGSoundSystemEnums.eHit));
        // 30 frames have run since settle; the fall's own frame makes 31. The 200 cap ends the
        // loop if the screen never changes.
        int nFrames = 31;
        while ("HudScreen".equals(device.screen()) && nFrames < 200) {
            device.frame();
            nFrames++;
        }
        assertEquals("SurvivalScoreScreen", device.screen());
        assertEquals("ms from the fall's frame", 2000, nFrames * 20);
    }

    private static Character hero() {
        return CGEngine.m_Character;
    }

    /**
     * Restarts the level (tutorial done) with platform 1 centred at x1 and platform 2 at x2, both
     * 50 wide, and no coin. The first case launches the game and presses Play.
     */
    private static void restart(float x1, float x2) {
        if (device == null) {
            // Tutorial is marked done before Play so no tutorial runs; 20 frames let the HUD come
            // in.
            device = Flow.toMainMenu(true);
            // The 10 and 6 units a frame in the class comment assume this step.
            Platform.STEP_DELTA_TIME_IN_MS = 20;
            CGUserCareer.m_nTutorialState = 5;
            CGUserCareer.m_nTutorialStateCombo = 1;
            device.tap(Flow.PLAY_X, Flow.PLAY_Y);
            Flow.reach(device, "HudScreen");
            device.frames(20);
        }
        if (!"HudScreen".equals(device.screen())) {
            // A case ended on the score screen: Retry once its record effect is over.
            device.frames(60);
            device.tap(130, 595);
            Flow.reach(device, "HudScreen");
            device.frames(20);
        }
        CGEngine.RestartLevel();
        // RestartLevel steps tutorial states back, so 5 is set again after it.
        CGUserCareer.m_nTutorialState = 5;
        Character h = hero();
        // Checks EDGE against the level just laid.
        assertEquals(EDGE, h.m_Objects[0].m_fX + h.m_Objects[0].m_fW / 2, 0.01f);
        h.m_Objects[1].m_fX = x1;
        h.m_Objects[1].m_fW = 50;
        h.m_Objects[2].m_fX = x2;
        h.m_Objects[2].m_fW = 50;
        // Platform 3, for runs that go past platform 2.
        h.m_Objects[3].m_fX = x2 + 300;
        h.m_Objects[3].m_fW = 50;
        // 0 leaves no coin until coin() sets one.
        h.m_fPowerupPosX = 0;
    }

    private static void coin(float x, float y) {
        hero().m_fPowerupPosX = x;
        hero().m_fPowerupPosY = y;
    }

    /** Score after a stick of fLength to platform 1 at x1, or -1 when the hero falls. */
    private static int score(float x1, float fLength) {
        restart(x1, X2);
        Flow.stick(device, fLength);
        Flow.settle(device);
        // The score is read only when the hero still stands.
        return hero().GetState() == Character.eState_Dead ? -1 : CGLevelStats.m_nScore;
    }

}
