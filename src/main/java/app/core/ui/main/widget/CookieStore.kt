/*
 * Holds one process-wide cookie jar that caches cookies in memory and persists them to shared
 * preferences.
 */
package app.core.ui.main.widget

import com.bx.scan.bugoo.app.MyApplication
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor

/**
 * 这是一个cookie存储
 */
object CookieStore {

    /**
     * MyApplication.context must be set before this object is first accessed.
     */
    private val persistor = SharedPrefsCookiePersistor(MyApplication.context)
    val cookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
