/*
 * A lazily created, process-wide singleton whose getters read each setting from AppPreferences on
 * every call, so the instance itself caches no value.
 */
package app.core.ui.main.model.data;

import app.core.ui.main.util.AppPreferences;

public class AppSettings {

    public static volatile AppSettings appSettings;

    public static AppSettings getInstance() {
        // The first check skips the lock once the instance exists, and the second check under the
        // lock stops two racing threads from each creating one. The volatile field makes the
        // published object fully built when other threads see it.
        if (appSettings == null) {
            synchronized (AppSettings.class) {
                if (appSettings == null) {
                    appSettings = new AppSettings();
                }
            }
        }
        return appSettings;
    }

    public int getPoint() {
        // When "point" has never been stored, this returns 0.
        return AppPreferences.getInt("point", 0);
    }

    public boolean isVibrationEnabled() {
        return AppPreferences.getBoolean("vibration");
    }

    public boolean isScienceEnabled() {
        return AppPreferences.getBoolean("science", false);
    }

    public boolean isVoiceEnabled() {
        return AppPreferences.getBoolean("voice");
    }

}
