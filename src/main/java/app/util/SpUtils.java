/*
 * Wraps SharedPreferences files, keeping one cached SpUtils per file name in the static instances
 * map. Writes use apply unless commit is requested. Lists are stored as JSON array text through
 * the string methods.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.bx.scan.bugoo.app.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ApplySharedPref")
public final class SpUtils {

    public SharedPreferences prefs;

    /**
     * Keyed by the file name after blank names are turned into "spUtils". Entries are never
     * removed.
     */
    public static final Map<String, SpUtils> instances = new HashMap<>();

    public SpUtils(String name, int mode) {
        prefs = MyApplication.instance.getContext().getSharedPreferences(name, mode);
    }

    public static SpUtils getInstance() {
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    /**
     * The first lookup skips the lock; a miss is checked again inside the synchronized block so
     * only one instance is created per name. mode is used only when the instance is first created,
     * so a later call with another mode gets the cached instance.
     */
    public static SpUtils getInstance(String name, int mode) {
        if (isBlank(name)) {
            name = "spUtils";
        }
        SpUtils spUtils = instances.get(name);
        if (spUtils == null) {
            synchronized (SpUtils.class) {
                spUtils = instances.get(name);
                if (spUtils == null) {
                    spUtils = new SpUtils(name, mode);
                    instances.put(name, spUtils);
                }
            }
        }
        return spUtils;
    }

    // The names the callers use: instance() and get() = getInstance(), getSp(name) = getInstance(name).
    public static SpUtils instance() {
        return getInstance();
    }

    public static SpUtils get() {
        return getInstance();
    }

    public static SpUtils getSp(String name) {
        return getInstance(name);
    }

    /** Writes a Boolean or, for any other value, its text. */
    public void put(@NonNull String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            // Example: put("n", 5) stores the string "5". A null value goes to putString as null,
            // which SharedPreferences treats as removing the key.
            putString(key, value == null ? null : String.valueOf(value));
        }
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    /**
     * commit writes to disk synchronously on the calling thread. apply updates memory at once and
     * writes to disk in the background.
     */
    public void putBoolean(@NonNull String key, boolean value, boolean commit) {
        if (commit) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    public String getString(@NonNull String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(@NonNull String key, String value) {
        putString(key, value, false);
    }

    public void putString(@NonNull String key, String value, boolean commit) {
        if (commit) {
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** The list stored under key (as a JSON array), or an empty list. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(@NonNull String key) {
        List<T> list = new ArrayList<>();
        try {
            // The "[]" default makes a missing key give an empty list. Malformed text fails in the
            // JSONArray constructor, so the list stays empty. Elements are whatever JSONArray
            // parsed, such as String, Integer or JSONObject, and the unchecked cast means a wrong
            // T fails only where an element is used.
            JSONArray array = new JSONArray(getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add((T) array.get(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public <T> void putList(@NonNull String key, List<T> list) {
        // Stored with apply through putString, as JSON array text that getList can read back.
        putString(key, new JSONArray(list).toString());
    }

    /**
     * Same rule as AppUtils.isBlank: null, empty or whitespace-only text counts as blank.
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
