package com.calsalio.stickhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import device.Flow;
import dormerix.core.ApplicationData;
import dormerix.core_gui.UIImage;
import dormerix.font.CGFont;
import dormerix.graphic2d.TextureManager;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;
import dormerix.system.Platform;

/** Job 1 (launch to a filled-in main menu), answering Yes to the sound question (job 3). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchGoesThroughLogosSoundQuestionAndSplashToTheMainMenu() throws Exception {
        Platform.STEP_DELTA_TIME_IN_MS = 20; // game time per frame, so the mascot's frames are exact
        Device device = new Device();
        assertEquals("Logo1Screen", device.screen());
        // A touch skips the first logo.
        device.tap(10, 10);
        Flow.reach(device, "Logo2Screen");
        device.tap(10, 10);
        Flow.reach(device, "SoundScreen");
        // These are the same five frames that Flow.toMainMenu draws before it answers.
        device.frames(5);
        device.tap(Flow.YES_X, Flow.YES_Y);

        // Yes: music and effects on at half volume, and the click plays
        assertTrue(Options.MusicOnOff);
        assertTrue(Options.SoundOnOff);
        assertEquals(0.5f, Options.MusicVolume, 0f);
        assertEquals(0.5f, Options.SoundVolume, 0f);
        assertTrue("click", Flow.player(CGSoundSystemEnums.eMenu1).isPlaying());
        Flow.reach(device, "SplashScreen");

        // a saved career as the launch would read it: half way to the last rank (100), a best score
        CGUserCareer.m_nMoney = 50;
        CGUserCareer.m_nBestScore = 7;
        // The values are set before the tap, so the main menu reads them.
        device.tap(10, 10);
        Flow.reach(device, "MainMenuScreen");

        assertTrue("menu music", CGSoundSystem.IsMusicPlayed());
        CGFont font = ApplicationData.defaultFont;
        // Texts are compared in the font's encoded form, the form the controls hold.
        assertEquals(font.encodeDynamicString("50"), Flow.text(551));
        assertEquals(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_BESTSCORE")
                + font.encodeDynamicString(": 7"), Flow.text(552));
        // 50 of the 100 needed for the last rank gives 0.5.
        assertEquals(0.5f, ((UIImage) Flow.control(901)).m_fPaddingRight, 0f);
        // An unchecked box shows the option as on.
        assertFalse("music box shows on", Flow.control(80).getCheck());
        assertFalse("sound box shows on", Flow.control(70).getCheck());

        // the mascot steps through its frames (50 ms each), all of them real pictures
        Object first = Flow.field(Flow.control(51), "texture");
        // Six frames of 20 ms make 120 ms, which is more than two of the mascot's 50 ms frames.
        device.frames(6);
        Object later = Flow.field(Flow.control(51), "texture");
        assertNotSame(first, later);
        assertNotSame(TextureManager.emptyTexture, first);
        assertNotSame(TextureManager.emptyTexture, later);
    }
}
