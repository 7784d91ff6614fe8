/*
 * Checks that ApplicationData consumes queued key and touch commands even when no screen is
 * current, so nothing is left waiting in MsgManager.
 */
package dormerix.core;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dormerix.core_gui.UIScreen;

/** ApplicationData draining the key and touch queues. */
@RunWith(RobolectricTestRunner.class)
public class CommandQueueTest {
    @Test
    public void commandsAreDrainedWhileNoScreenIsCurrent() {
        // With no current screen, both process calls take their no-screen path.
        UIScreen.SetCurrentScreen(null);
        ApplicationData.setGameMode();
        MsgManager.onKey(4, false);
        MsgManager.onTouch(240, 600, 1);
        ApplicationData.processKeyCommands();
        ApplicationData.processTouchCommands();
        // A null from each getter means its queue holds nothing.
        assertNull(MsgManager.getKeyCommand(false));
        assertNull(MsgManager.getTouchCommand(false));
    }
}
