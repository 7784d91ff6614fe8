package dormerix.core;

import java.util.Vector;

/**
 * This class helps to receive user input commands like touch or key pressed events.
 * A user event is caught and converted into a command by using the onTouch()
 * or onKey() methods.
 *
 * @see KeyCommand
 * @see TouchCommand
 */
public class MsgManager {
    //Queued key commands, oldest first.
    private static Vector<KeyCommand> keyCommands = new Vector<KeyCommand>();
    //Touchcommands have an x and y pixel coordinate on the screen.
    private static Vector<TouchCommand> activeTouchCommands = new Vector<TouchCommand>();
    /**
     * Pools of released commands, capped at 10 each, to reuse objects instead of allocating per
     * event.
     */
    private static Vector<TouchCommand> touchCommandCache = new Vector<TouchCommand>();
    private static Vector<KeyCommand> keyCommandCache = new Vector<KeyCommand>();

    MsgManager() {
    }

    /**
     * Returns a key command from the cache. If the
     * cache is empty, a new one is created instead.
     * @return key command
     */
    public static KeyCommand NewKeyCommand() {
        // The most recently released command is reused, and its old field values remain until the
        // caller overwrites them.
        KeyCommand command;
        if (keyCommandCache.size() > 0) {
            command = keyCommandCache.elementAt(keyCommandCache.size() - 1);
            keyCommandCache.removeElementAt(keyCommandCache.size() - 1);
        } else {
            command = new KeyCommand();
        }
        return command;
    }

    /**
     * Deletes the key command. It is added to a cache. If the
     * cache is full, this push request will be ignored.
     *
     * @param k - key command you want to delete
     **/
    public static void DeleteKeyCommand(KeyCommand k) {
        if (keyCommandCache.size() < 10) {
            keyCommandCache.addElement(k);
        }
    }

    /**
     * Returns a touch command from the cache. If the
     * touch command cache is empty, a new one is created instead.
     * @return touch command
     */
    public static TouchCommand NewTouchCommand() {
        TouchCommand command;
        if (touchCommandCache.size() > 0) {
            command = touchCommandCache.elementAt(touchCommandCache.size() - 1);
            touchCommandCache.removeElementAt(touchCommandCache.size() - 1);
        } else {
            command = new TouchCommand();
        }
        return command;
    }

    /**
     *  Deletes the touch command. It is added to a cache. If the
     * cache is full, this push request will be ignored.
     *
     * @param k - touch command you want to delete
     */
    public static void DeleteTouchCommand(TouchCommand k) {
        if (touchCommandCache.size() < 10) {
            touchCommandCache.addElement(k);
        }
    }

    /**
     * Clears all pending touch commands.
     */
    public static void clearTouchCommands() {
        int nS = activeTouchCommands.size();
        for (int i = 0; i < nS; i++) {
            DeleteTouchCommand(activeTouchCommands.elementAt(i));
        }
        activeTouchCommands.removeAllElements();
    }

    /**
     * Clears all pending key commands.
     */
    public static void clearKeyCommands() {
        int nS = keyCommands.size();
        for (int i = 0; i < nS; i++) {
            DeleteKeyCommand(keyCommands.elementAt(i));
        }
        keyCommands.removeAllElements();
    }

    /**
     * Clears both touch and key commands.
     */
    public static void clearAllCommands() {
        clearTouchCommands();
        clearKeyCommands();
    }

    /**
     * This is the event handling for a touch event on the display. The touch event, its x and y
     * coordinates and its state are queued as a touch command.
     *
     * @param x - x coordinate
     * @param y - y coordinate
     * @param pressed - state of touch event <i>see also TouchCommand</i>
     */
    public static void onTouch(int x, int y, int pressed) {
        TouchCommand t = NewTouchCommand();
        t.areaX = x;
        t.areaY = y;
        t.onPressed = pressed;
        activeTouchCommands.addElement(t);
    }

    /**
     * This is the event handling for a key event. The key code and its state are queued
     * as a key command.
     *
     * @param keyCode - key code   <i>see KeyCommand</i>
     * @param pressed - state of key event <i>see KeyCommand</i>
     */
    public static void onKey(int keyCode, boolean pressed) {
        KeyCommand k = NewKeyCommand();
        k.keyCode = keyCode;
        k.pressed = pressed;
        keyCommands.addElement(k);
    }

    /**
     * Returns the oldest received key command, or null if there is none.
     *
     * @param remove if true, the command is also taken off the queue and returned to the cache.
     * @return the oldest received key command, or null.
     */
    public static KeyCommand getKeyCommand(boolean remove) {
        // With remove set, the returned object is already back in the cache and may be reused by
        // the next onKey or NewKeyCommand, so read it before new input arrives.
        KeyCommand command;
        if (keyCommands.size() > 0) {
            command = keyCommands.elementAt(0);
            if (remove) {
                DeleteKeyCommand(keyCommands.elementAt(0));
                keyCommands.removeElementAt(0);
            }
        } else {
            command = null;
        }
        return command;

    }

    public static void removeKeyCommand() {
        if (keyCommands.size() > 0) {
            DeleteKeyCommand(keyCommands.elementAt(0));
            keyCommands.removeElementAt(0);
        }
    }

    /**
     * Returns the oldest received touch command, or null if there is none.
     *
     * @param remove if true, the command is also taken off the queue and returned to the cache.
     * @return the oldest received touch command, or null.
     */
    public static TouchCommand getTouchCommand(boolean remove) {
        // Same reuse caveat as getKeyCommand: a removed command can be overwritten by the next
        // onTouch.
        TouchCommand command;
        if (activeTouchCommands.size() > 0) {
            command = activeTouchCommands.elementAt(0);
            if (remove) {
                DeleteTouchCommand(activeTouchCommands.elementAt(0));
                activeTouchCommands.removeElementAt(0);
            }
        } else {
            command = null;
        }
        return command;
    }

    public static void removeTouchCommand() {
        if (activeTouchCommands.size() > 0) {
            DeleteTouchCommand(activeTouchCommands.elementAt(0));
            activeTouchCommands.removeElementAt(0);
        }
    }
}
