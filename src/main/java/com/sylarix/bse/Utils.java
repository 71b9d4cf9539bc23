/*
 * Forwards a message to GameLog.d as a static shortcut.
 */
package com.sylarix.bse;

public class Utils {
    public static void log(String message) {
        GameLog.d(message);
    }
}
