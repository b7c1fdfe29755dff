/*
 * Static wrapper over android.util.Log with one shared default tag and per-level switches held in
 * public static fields. Each method checks its switch, turns a null message into an empty string
 * and forwards to Log. WithTag variants use the given tag. WithThrowable variants log under TAG
 * and put their tag argument in the message slot. setLogLevel resets every switch at once from a
 * single boolean.
 */
package util2;

import android.util.Log;

public class Logger {
    
    public static String TAG = "MDApp";
    /**
     * Starts at 5 with every switch on, the same state that setLogLevel(true) produces.
     */
    public static int LOG_LEVEL = 5;
    public static boolean VERBOSE_ENABLED = true;
    public static boolean DEBUG_ENABLED = true;
    public static boolean INFO_ENABLED = true;
    public static boolean ERROR_ENABLED = true;
    public static boolean FATAL_ENABLED = true;

    public static void debug(String msg) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, msg == null ? "" : msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (DEBUG_ENABLED) {
            Log.d(tag, msg == null ? "" : msg);
        }
    }

    public static void debugWithTagAndThrowable(String tag, String msg, Throwable t) {
        if (DEBUG_ENABLED) {
            Log.d(tag, msg == null ? "" : msg, t);
        }
    }

    public static void debugWithThrowable(String tag, Throwable t) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, tag == null ? "" : tag, t);
        }
    }

    public static void error(String msg) {
        if (ERROR_ENABLED) {
            Log.e(TAG, msg == null ? "" : msg);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (ERROR_ENABLED) {
            Log.e(tag, msg == null ? "" : msg);
        }
    }

    public static void errorWithTagAndThrowable(String tag, String msg, Throwable t) {
        if (ERROR_ENABLED) {
            Log.e(tag, msg == null ? "" : msg, t);
        }
    }
    
    public static void errorWithThrowable(String tag, Throwable t) {
        if (ERROR_ENABLED) {
            Log.e(TAG, tag == null ? "" : tag, t);
        }
    }

    /**
     * Fatal output uses Log.e, the same priority as error, and differs only in being gated by its
     * own switch.
     */
    public static void fatal(String msg) {
        if (FATAL_ENABLED) {
            Log.e(TAG, msg == null ? "" : msg);
        }
    }

    public static void fatalWithTag(String tag, String msg) {
        if (FATAL_ENABLED) {
            Log.e(tag, msg == null ? "" : msg);
        }
    }

    public static void fatalWithTagAndThrowable(String tag, String msg, Throwable t) {
        if (FATAL_ENABLED) {
            Log.e(tag, msg == null ? "" : msg, t);
        }
    }

    public static void fatalWithThrowable(String tag, Throwable t) {
        if (FATAL_ENABLED) {
            Log.e(TAG, tag == null ? "" : tag, t);
        }
    }

    public static void setLogLevel(boolean debug){
        // Only two levels are reachable. true gives 5, and 5 exceeds every threshold from 4 down
        // to 0, so all switches turn on. false gives 0, and 0 passes none of them, so every switch
        // turns off, error included.
        LOG_LEVEL = (debug ? 5 : 0);
        VERBOSE_ENABLED = LOG_LEVEL > 4;
        DEBUG_ENABLED = LOG_LEVEL > 3;
        INFO_ENABLED = LOG_LEVEL > 2;
        FATAL_ENABLED = LOG_LEVEL > 1;
        ERROR_ENABLED = LOG_LEVEL > 0;
    }

    /**
     * Verbose output needs LOG_LEVEL above 4, the highest threshold set in setLogLevel.
     */
    public static void verbose(String msg) {
        if (VERBOSE_ENABLED) {
            Log.v(TAG, msg == null ? "" : msg);
        }
    }

    public static void verboseWithTag(String tag, String msg) {
        if (VERBOSE_ENABLED) {
            Log.v(tag, msg == null ? "" : msg);
        }
    }

    public static void verboseWithTagAndThrowable(String tag, String msg, Throwable t) {
        if (VERBOSE_ENABLED) {
            Log.v(tag, msg == null ? "" : msg, t);
        }
    }

    public static void verboseWithThrowable(String tag, Throwable t) {
        if (VERBOSE_ENABLED) {
            Log.v(TAG, tag == null ? "" : tag, t);
        }
    }

}
