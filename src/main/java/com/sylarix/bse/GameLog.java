/*
 * Filters log calls by a static minimum level before passing them to Android's Log under a shared
 * tag; the default LEVEL_NONE silences all output.
 */
package com.sylarix.bse;

import android.util.Log;

public class GameLog {
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_ERROR = 2;
    public static final int LEVEL_NONE = 3;

    private static String tag = "BSE";
    private static int loglevel = LEVEL_NONE;

    public static void setTag(String _tag) {
        tag = _tag;
    }
    
    public static void setLevel(int _loglevel) {
        loglevel = _loglevel;
    }

    public static void e(String message) {
        // A message prints when the set level is at or below its severity: with LEVEL_WARNING, e
        // and w print but d does not.
        if (loglevel <= LEVEL_ERROR)
            Log.e(tag, message);
    }

    public static void w(String message) {
        if (loglevel <= LEVEL_WARNING)
            Log.w(tag, message);
    }

    public static void d(String message) {
        if (loglevel <= LEVEL_DEBUG)
            Log.d(tag, message);
    }
}
