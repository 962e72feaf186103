package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's MobclickAgent (no analytics service here): events go to the log once the SDK is initialised. */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        if (com.umeng.commonsdk.UMConfigure.isInit()) Log.d("MobclickAgent", "event " + eventId);
    }
}
