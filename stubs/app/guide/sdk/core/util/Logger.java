package app.guide.sdk.core.util;

import android.util.Log;

/** Stand-in (NewbieGuide, not on Maven Central): the guide's debug log. */
public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.d("NewbieGuide", message);
    }
}
