package app.base

import app.core.ui.main.widget.CookieStore
import okhttp3.CookieJar

/** The client setting the exchange-rate service shares with the app's other clients: its cookie store. */
object HttpClientConfig {
    fun create(): CookieJar = CookieStore.cookieJar
}
