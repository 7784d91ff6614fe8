/*
 * Prints debug messages to the console, filtered by bit flags. A message is printed only when its
 * flag is in the fixed mask, and screen-flagged messages are also added to screenLOG whatever the
 * mask.
 */
package dormerix.core;

import java.util.Vector;

public class Log {

    public static final int LOG_MAIN_METHODS = 0x1;
    public static final int LOG_ALL_METHODS  = 0x2;
    public static final int LOG_ERRORS       = 0x4;
    public static final int LOG_WARNINGS     = 0x8;
    public static final int LOG_INFOS        = 0x10;
    public static final int LOG_GAME_DATA    = 0x20;
    public static final int LOG_BT           = 0x40;
    public static final int LOG_SCREEN       = 0x80;

    /**
     * Equals 0x5C: method, game-data and screen messages are not printed.
     */
    public static final int LOG_ALL = LOG_ERRORS | LOG_WARNINGS | LOG_INFOS | LOG_BT;

    private static final int logingLevel = LOG_ALL;
    private static Vector screenLOG = new Vector();

    private static String getLogLevelString(int logLevel) {
        String logLevelString;

        // Only single flags get a prefix; combined flags print with none.
        switch(logLevel) {
            case Log.LOG_BT:
                logLevelString = "BT: ";
                break;
            case Log.LOG_ERRORS:
                logLevelString = "Error: ";
                break;
            case Log.LOG_WARNINGS:
                logLevelString = "Warning: ";
                break;
            case Log.LOG_GAME_DATA:
                logLevelString = "Game data: ";
                break;
            case Log.LOG_SCREEN:
                logLevelString = "Screen: ";
                break;
            case Log.LOG_INFOS:
                logLevelString = "Info: ";
                break;
            default:
                logLevelString = "";
        }
        
        return logLevelString;
    }

    public static void DEBUG_LOG(int logLevel, String message) {
        String logLevelString = getLogLevelString(logLevel);

        if((logLevel & logingLevel) != 0) {
            // The stamp is the low 16 bits of the clock in ms, so it wraps every 65536 ms.
            System.out.println(logLevelString + (System.currentTimeMillis() & 0xFFFF) + ": " + message);
        }

        if((logLevel & LOG_SCREEN) != 0) {
            // Inserted at index 0, so the newest entry comes first; nothing here ever removes
            // entries.
            screenLOG.insertElementAt(logLevelString + (System.currentTimeMillis() & 0xFFFFF) + ": " + message, 0);
        }
    }


}
