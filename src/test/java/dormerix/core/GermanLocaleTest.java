/*
 * The "de" qualifier gives the Robolectric device a German locale. The test walks from launch past
 * both logos to the sound question and checks that the game picked language 1. It also checks that
 * control 60 shows that language's text.
 */
package dormerix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Device;
import device.Flow;
import dormerix.system.Options;

/** Job 23: a German device gets the German texts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class GermanLocaleTest {
    @Test
    public void aGermanDeviceAsksTheSoundQuestionInGerman() throws Exception {
        Device device = new Device();
        device.tap(10, 10);
        Flow.reach(device, "Logo2Screen");
        device.tap(10, 10);
        Flow.reach(device, "SoundScreen");

        // 1 is the index the test expects for German in the pack.
        assertEquals(1, Options.languageID);
        String shown = Flow.text(60);
        assertEquals(LanguagePack.create("/gameTexts.EEE", 1).getTranslatedString(1, "TID_ENABLESOUND"), shown);
        // Guards against a pass where language 0 and language 1 hold the same text.
        assertNotEquals(LanguagePack.create("/gameTexts.EEE", 0).getTranslatedString(0, "TID_ENABLESOUND"), shown);
    }
}
