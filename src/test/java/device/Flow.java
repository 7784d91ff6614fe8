package device;

import static org.junit.Assert.assertTrue;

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
}
