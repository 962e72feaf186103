package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tencent MMKV (its native library does not run on this host): each MMKV ID is a
 * SharedPreferences file of the context given to initialize(). Only the members the app calls.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        // The mode is ignored. Every ID, in either mode, is a private SharedPreferences file, with
        // none of the cross-process sharing that MMKV's MULTI_PROCESS_MODE gives.
        return new MMKV(appContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, int value) { return put(prefs.edit().putInt(key, value)); }
    public boolean encode(String key, long value) { return put(prefs.edit().putLong(key, value)); }
    public boolean encode(String key, float value) { return put(prefs.edit().putFloat(key, value)); }
    public boolean encode(String key, double value) { return put(prefs.edit().putString(key, Double.toString(value))); }
    public boolean encode(String key, boolean value) { return put(prefs.edit().putBoolean(key, value)); }
    public boolean encode(String key, String value) { return put(prefs.edit().putString(key, value)); }
    public boolean encode(String key, byte[] value) {
        return put(prefs.edit().putString(key, value == null ? null : android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP)));
    }

    private static boolean put(SharedPreferences.Editor editor) {
        editor.apply();
        // This always reports success, since apply() returns no result. MMKV's encode returns
        // whether the write succeeded.
        return true;
    }

    public boolean decodeBool(String key) { return decodeBool(key, false); }

    public boolean decodeBool(String key, boolean defaultValue) {
        try { return prefs.getBoolean(key, defaultValue); } catch (ClassCastException e) { return defaultValue; }
    }

    public int decodeInt(String key) { return decodeInt(key, 0); }

    public int decodeInt(String key, int defaultValue) {
        try { return prefs.getInt(key, defaultValue); } catch (ClassCastException e) { return defaultValue; }
    }

    public long decodeLong(String key) { return decodeLong(key, 0L); }

    public long decodeLong(String key, long defaultValue) {
        try { return prefs.getLong(key, defaultValue); } catch (ClassCastException e) { return defaultValue; }
    }

    public String decodeString(String key) { return decodeString(key, null); }

    public String decodeString(String key, String defaultValue) {
        try { return prefs.getString(key, defaultValue); } catch (ClassCastException e) { return defaultValue; }
    }
}
