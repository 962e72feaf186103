package app.util;

import android.util.Log;

public final class LogUtils {

    // Logging is disabled; messages are discarded.
    public static void print(int priority, String tag, String msg) {
    }

    /**
     * Uses ERROR priority and the fixed tag "LogUtils".
     */
    public static void e(String msg) {
        print(Log.ERROR, "LogUtils", msg);
    }
}
