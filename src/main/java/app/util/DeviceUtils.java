package app.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import com.bx.scan.bugoo.app.MyApplication;

/** Device facts the app sends to its backend. */
public final class DeviceUtils {

    /** The Android ID, or "" when there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(MyApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
