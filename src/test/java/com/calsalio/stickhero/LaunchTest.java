package com.calsalio.stickhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import device.Device;
import device.Flow;
import dormerix.core.ApplicationData;
import dormerix.core_gui.UIControll;
import dormerix.core_gui.UIImage;
import dormerix.core_gui.UIScreen;
import dormerix.font.CGFont;
import dormerix.graphic2d.TextureManager;
import dormerix.project_gameplay.CGSoundSystem;
import dormerix.project_gameplay.CGSoundSystemEnums;
import dormerix.project_gameplay.CGUserCareer;
import dormerix.system.Options;
import dormerix.system.Platform;
import dormerix.system.SoundEngine;

/** Job 1 (launch to a filled-in main menu), answering Yes to the sound question (job 3). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchGoesThroughLogosSoundQuestionAndSplashToTheMainMenu() throws Exception {
        Platform.STEP_DELTA_TIME_IN_MS = 20; // game time per frame, so the mascot's frames are exact
        Device device = new Device();
        assertEquals("Logo1Screen", device.screen());
        device.tap(10, 10);
        Flow.reach(device, "Logo2Screen");
        device.tap(10, 10);
        Flow.reach(device, "SoundScreen");
        device.frames(5);
        device.tap(Flow.YES_X, Flow.YES_Y);

        // Yes: music and effects on at half volume, and the click plays
        assertTrue(Options.MusicOnOff);
        assertTrue(Options.SoundOnOff);
        assertEquals(0.5f, Options.MusicVolume, 0f);
        assertEquals(0.5f, Options.SoundVolume, 0f);
        assertTrue("click", player(CGSoundSystemEnums.eMenu1).isPlaying());
        Flow.reach(device, "SplashScreen");

        // a saved career as the launch would read it: half way to the last rank (100), a best score
        CGUserCareer.m_nMoney = 50;
        CGUserCareer.m_nBestScore = 7;
        device.tap(10, 10);
        Flow.reach(device, "MainMenuScreen");

        assertTrue("menu music", CGSoundSystem.IsMusicPlayed());
        CGFont font = ApplicationData.defaultFont;
        assertEquals(font.encodeDynamicString("50"), field(control(551), "m_szText"));
        assertEquals(ApplicationData.lp.getTranslatedString(Options.languageID, "TID_BESTSCORE")
                + font.encodeDynamicString(": 7"), field(control(552), "m_szText"));
        assertEquals(0.5f, ((UIImage) control(901)).m_fPaddingRight, 0f);
        assertFalse("music box shows on", control(80).getCheck());
        assertFalse("sound box shows on", control(70).getCheck());

        // the mascot steps through its frames (50 ms each), all of them real pictures
        Object first = field(control(51), "texture");
        device.frames(6);
        Object later = field(control(51), "texture");
        assertNotSame(first, later);
        assertNotSame(TextureManager.emptyTexture, first);
        assertNotSame(TextureManager.emptyTexture, later);
    }

    private static UIControll control(int id) throws Exception {
        Method find = UIScreen.class.getDeclaredMethod("findByID", int.class);
        find.setAccessible(true);
        return (UIControll) find.invoke(UIScreen.GetCurrentScreen(), id);
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null)
                    throw e;
            }
        }
    }

    private static MediaPlayer player(int slot) throws Exception {
        Field f = SoundEngine.class.getDeclaredField("players");
        f.setAccessible(true);
        return ((MediaPlayer[]) f.get(null))[slot];
    }
}
