package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng's UMConfigure: pre-init before consent, init after it; no data leaves the app. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean init;

    public static void preInit(Context context, String appkey, String channel) {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        init = true;
    }

    public static boolean isInit() {
        return init;
    }
}
