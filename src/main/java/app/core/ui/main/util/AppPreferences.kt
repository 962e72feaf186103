package app.core.ui.main.util

import app.util.MmkvStore

/** The app's key-value settings, kept in the one MMKV store that MmkvStore writes. */
object AppPreferences {

    @JvmStatic
    fun put(key: String, value: Any?) = MmkvStore.putValue(key, value)

    /** put under the name the widget code writes with (save(name = …, value = …)). */
    @JvmStatic
    fun save(name: String, value: Any?) = put(name, value)

    @JvmStatic
    fun getUrl(key: String): String? = MmkvStore.getString(key)

    @JvmStatic
    fun setUrl(key: String, url: String?) = put(key, url)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = MmkvStore.getBoolean(key, defValue)

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = MmkvStore.getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) = put(key, value)

    @JvmStatic
    fun putLong(key: String, value: Long) = put(key, value)

    @JvmStatic
    fun getString(key: String): String? = MmkvStore.getString(key)

    @JvmStatic
    fun putString(key: String, value: String?) = put(key, value)
}
