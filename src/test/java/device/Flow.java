package device;

import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import dormerix.core_gui.UIControll;
import dormerix.core_gui.UIScreen;
import dormerix.project_gameplay.CGEngine;
import dormerix.system.SoundEngine;

/** Ways through the game shared by the tests: positions are the layouts' button centres. */
public class Flow {
    public static final int YES_X = 140, YES_Y = 480, NO_X = 340;
    public static final int PLAY_X = 240, PLAY_Y = 525;

    /** Draws frames until the named screen is current, failing the test after 20 s. */
    public static void reach(Device device, String screen) {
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
        return CGEngine.m_Character.GetState() == nState;
    }

    /** The current screen's control with that id (findByID is not public). */
    public static UIControll control(int id) throws Exception {
        Method find = UIScreen.class.getDeclaredMethod("findByID", int.class);
        find.setAccessible(true);
        return (UIControll) find.invoke(UIScreen.GetCurrentScreen(), id);
    }

    /** A field of o or of one of its superclasses, read whatever its access. */
    public static Object field(Object o, String name) throws Exception {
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
        return ((MediaPlayer[]) f.get(null))[slot];
    }
}
