/*
 * Reads the distribution channel from the UMENG_CHANNEL manifest meta-data. The is* checks test
 * that text by suffix, substring or exact match. Each check calls readChannel again, which queries
 * PackageManager each time. readChannel never returns null, so the checks call String methods
 * without a null test.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.AnalyticsConfig;

public class ChannelUtils {

    public static String getChannel(Context context) {
        return readChannel(context);
    }

    public static boolean isLmChannel(Context context) {
        // A suffix test, so only channels ending in "lm" match. The vendor checks below match the
        // name anywhere in the channel.
        return getChannel(context).endsWith("lm");
    }

    public static boolean isVivo(Context context) {
        return getChannel(context).contains("vivo");
    }

    public static boolean isHuawei(Context context) {
        return getChannel(context).contains("huawei");
    }

    public static boolean isHonor(Context context) {
        return getChannel(context).contains("honor");
    }

    public static boolean isBaidu(Context context) {
        return getChannel(context).contains("baidu");
    }

    public static boolean isXxl(Context context) {
        // Exact matches: "xxl-ss" does not satisfy isXxl.
        return "xxl".equals(getChannel(context));
    }

    public static boolean isXxlSs(Context context) {
        return "xxl-ss".equals(getChannel(context));
    }

    public static boolean isXiaomiSd(Context context) {
        return "xiaomisd".equals(getChannel(context));
    }

    /** True when the manifest names a channel. */
    public static boolean isChannelValid(Context context) {
        String channel = getChannel(context);
        // A missing key becomes the text "null" through String.valueOf in readChannel, so it is
        // rejected here just like "".
        return !channel.isEmpty() && !"null".equals(channel);
    }

    /** The channels whose builds leave out the account-cancel row: the "lm" (ad-union) channels. */
    public static boolean hidesAccountCancel(Context context) {
        return isLmChannel(context);
    }

    public static String readChannel(Context context) {
        // Without a context there is no PackageManager to ask, so the channel is "".
        if (context == null) {
            return "";
        }

        String channel = "";

        try {
            String value;
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                // An app with no meta-data bundle reads as "".
                if (null == appInfo || null == appInfo.metaData) {
                    value = "";
                } else {
                    Object obj = appInfo.metaData.get("UMENG_CHANNEL");
                    value = String.valueOf(obj);
                }
            } else {
                value = "";
            }
            channel = value;
        } catch (Exception e) {
            e.printStackTrace();
            channel = AnalyticsConfig.getChannel(context);
        }

        if (null == channel) {
            channel = "";
        }
        return channel;
    }

}
