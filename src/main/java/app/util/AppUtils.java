/*
 * Reads this app's version name from PackageManager, using the context held by
 * MyApplication.instance. The getVersionName, versionName and getAppVersionName aliases all return
 * getAppVersion.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bx.scan.bugoo.app.MyApplication;

public final class AppUtils {

    /** This app's version name, as a field for Kotlin's AppUtils.versionName (set by MyApplication). */
    public static String versionName;

    // The other names the callers use for getAppVersion().
    public static String getVersionName() {
        return getAppVersion();
    }

    public static String versionName() {
        return getAppVersion();
    }

    public static String getAppVersionName() {
        return getAppVersion();
    }

    public static String getAppVersion() {
        return getVersionName(MyApplication.instance.getContext().getPackageName());
    }

    /**
     * A blank name returns "". An unknown package prints its stack trace and returns "". A found
     * package returns its versionName.
     */
    public static String getVersionName(String packageName) {
        if (isBlank(packageName)) {
            return "";
        }
        try {
            PackageManager pm = MyApplication.instance.getContext().getPackageManager();

            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo == null ? null : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True for null, for "" and for whitespace only, as judged by Character.isWhitespace. Example:
     * " \t" gives true and " a" gives false.
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        int strLen = s.length();
        for (int i = 0; i < strLen; i++) {
            if ((!Character.isWhitespace(s.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

}
