package device;

import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

import javax.microedition.khronos.opengles.GL11;

import dormerix.core.ApplicationData;
import dormerix.core_gui.UIControll;
import dormerix.core_gui.UIScreen;
import dormerix.project_gameplay.CGEngine;
import dormerix.graphic2d.TextureManager;
import dormerix.project_gameplay.Character;
import dormerix.system.FileManager;
import dormerix.system.OpenGLRenderer;
import dormerix.system.Options;
import dormerix.system.Platform;
import dormerix.system.SoundEngine;

/** Ways through the game shared by the tests: positions are the layouts' button centres. */
public class Flow {
    /**
     * Yes and No sit on the same row, YES_Y.
     */
    public static final int YES_X = 140, YES_Y = 480, NO_X = 340;
    public static final int PLAY_X = 240, PLAY_Y = 525;
    public static final int FIELD_X = 240, FIELD_Y = 600;

    /** Points the engine, without the game, at the app's assets (quality folder /50) and at gl. */
    public static void engine(GL11 gl) {
        FileManager.m_Context = RuntimeEnvironment.getApplication();
        Platform.mainFolder = "/50";
        OpenGLRenderer.GL = gl;
        TextureManager.Init();
    }

    /** Draws frames until the named screen is current, failing the test after 20 s. */
    public static void reach(Device device, String screen) {
        // waitFor takes its limit in milliseconds, so 20000 is 20 s.
        assertTrue("expected " + screen + ", still on " + device.screen(), device.waitFor(screen, 20000));
    }

    /** Launches, skips both logos with a touch, answers the sound question and skips the splash. */
    public static Device toMainMenu(boolean bSound) {
        Device device = new Device();
        device.tap(10, 10);
        reach(device, "Logo2Screen");
        device.tap(10, 10);
        reach(device, "SoundScreen");
        device.frames(5);
        device.tap(bSound ? YES_X : NO_X, YES_Y);
        reach(device, "SplashScreen");
        device.tap(10, 10);
        reach(device, "MainMenuScreen");
        return device;
    }

    /** Draws frames until the hero is in the given Character state; false after 300 frames. */
    public static boolean waitForState(Device device, int nState) {
        for (int i = 0; i < 300 && CGEngine.m_Character.GetState() != nState; i++)
            device.frame();
        // The state is checked again here, so a state reached on the 300th frame still counts.
        return CGEngine.m_Character.GetState() == nState;
    }

    /** The current screen's control with that id (findByID is not public). */
    public static UIControll control(int id) throws Exception {
        // The method is looked up on UIScreen itself, so this works whatever subclass the current
        // screen is.
        Method find = UIScreen.class.getDeclaredMethod("findByID", int.class);
        find.setAccessible(true);
        return (UIControll) find.invoke(UIScreen.GetCurrentScreen(), id);
    }

    /** A field of o or of one of its superclasses, read whatever its access. */
    public static Object field(Object o, String name) throws Exception {
        // The loop climbs until a class declares the field. If none does, the NoSuchFieldException
        // from the top class is rethrown.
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

    /** The text a static text control of the current screen shows. */
    public static String text(int id) throws Exception {
        return (String) field(control(id), "m_szText");
    }

    /** The MediaPlayer of a sound slot. */
    public static MediaPlayer player(int slot) throws Exception {
        Field f = SoundEngine.class.getDeclaredField("players");
        f.setAccessible(true);
        // The array is static, hence get(null), and slot indexes it directly.
        return ((MediaPlayer[]) f.get(null))[slot];
    }

    /** Presses the play field and releases it after fLength / 10 frames (10 units a frame at 20 ms). */
    public static void stick(Device device, float fLength) {
        device.down(FIELD_X, FIELD_Y);
        // Example: a length of 155 holds the press for 16 frames, since 15.5 rounds up.
        device.frames(Math.round(fLength / 10));
        device.up(FIELD_X, FIELD_Y);
        // One frame after the release lets the game handle it before the caller goes on.
        device.frame();
    }

    /** Frames until the hero stands again or falls. */
    public static void settle(Device device) {
        Character hero = CGEngine.m_Character;
        // A hero who is standing while GetFootBridgeTime is above zero has not settled yet. The
        // wait is capped at 500 frames.
        for (int i = 0; i < 500 && (hero.GetState() != Character.eState_Stand || hero.GetFootBridgeTime() > 0); i++) {
            device.frame();
            // A fall ends the wait at once.
            if (hero.GetState() == Character.eState_Dead)
                return;
        }
    }

    /** Frames until x is less than fAhead units ahead of the hero, then a tap (it jumps if walking). */
    public static void tapBefore(Device device, float x, float fAhead) {
        // Example: with x 300 and fAhead 50, frames run until the hero is past 250. The tap comes
        // even if the 300 frames run out.
        for (int i = 0; i < 300 && x - CGEngine.m_Character.m_fPositionX >= fAhead; i++)
            device.frame();
        device.tap(FIELD_X, FIELD_Y);
    }

    /** Pauses a sound slot that is playing, so that its next start shows. */
    public static void hush(int nSlot) throws Exception {
        // A player that is not playing is left alone.
        if (player(nSlot).isPlaying())
            player(nSlot).pause();
    }

    public static boolean plays(int nSlot) throws Exception {
        return player(nSlot).isPlaying();
    }

    public static String translated(String key) {
        // The text comes in the language currently set in Options.
        return ApplicationData.lp.getTranslatedString(Options.languageID, key);
    }
}
