/*
 * Static wrappers over MMKV: most keys live in the default instance, while the lock pair uses a
 * separate "LOCK" instance opened in multi-process mode, so other processes read the same values.
 * Every put method funnels into putValue, which picks the encode overload by runtime type.
 */
package app.util;

import com.tencent.mmkv.MMKV;

public class MmkvStore {

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return MMKV.defaultMMKV().decodeBool(key, defValue);
    }

    /**
     * Unlike getBoolean(key), an absent key reads as true here.
     */
    public static boolean getBooleanDefaultTrue(String key) {
        return getBoolean(key, true);
    }

    /**
     * Values here go to the "LOCK" instance, so a key written with putLockInt is not visible
     * through getInt, and the reverse.
     */
    public static void putLockInt(String key, int value) {
        MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).encode(key, value);
    }

    public static int getLockInt(String key, int defaultValue) {
        return MMKV.mmkvWithID("LOCK", MMKV.MULTI_PROCESS_MODE).decodeInt(key, defaultValue);
    }

    public static long getLong(String key) {
        return MMKV.defaultMMKV().decodeLong(key);
    }

    public static String getString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }

    // Writes the value with the encode overload matching its runtime type; other types are ignored
    public static void putValue(String key, Object value) {
        MMKV mmkv = MMKV.defaultMMKV();

        // Each boxed value is unboxed so MMKV stores its native type; a null value matches no
        // branch and leaves any old value in place.
        if (value instanceof Integer) {
            mmkv.encode(key, (int) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (long) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (float) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (double) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (boolean) value);
        } else if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
        }
    }

    // The names the callers use: put = putValue; get = getString.
    public static void put(String key, Object value) {
        putValue(key, value);
    }

    public static String get(String key) {
        return getString(key);
    }

    public static void putString(String key, String value) {
        putValue(key, value);
    }

    /**
     * The int is boxed to Integer, so putValue takes the int branch and getInt reads it back.
     */
    public static void putInt(String key, int value) {
        putValue(key, value);
    }

    public static int getInt(String key, int defValue) {
        return MMKV.defaultMMKV().decodeInt(key, defValue);
    }

    /**
     * Boxed to Long, so it is stored as a long and readable with getLong.
     */
    public static void putLong(String key, long value) {
        putValue(key, value);
    }
}
