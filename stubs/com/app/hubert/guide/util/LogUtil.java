package com.app.hubert.guide.util;

import android.util.Log;

/** Stand-in (NewbieGuide, not on Maven Central): the guide's debug log. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String message) {
        Log.d("NewbieGuide", message);
    }
}
