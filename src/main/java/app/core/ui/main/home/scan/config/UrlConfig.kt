package app.core.ui.main.home.scan.config

import android.text.TextUtils
import app.config.RecognitionService
import app.core.ui.main.widget.BaseApiClient
import app.core.ui.main.widget.CookieStore
import okhttp3.OkHttpClient

/**
 * Only one of url and type is set by each constructor. The no-arg constructor leaves url empty and
 * type 0, so service is looked up by type 0.
 */
class UrlConfig() : BaseApiClient() {
    var url = ""
        private set
    var type = 0
        private set

    // Looked up by url when one was given, otherwise by type.
    val service: RecognitionService by lazy {
        // Evaluated once, on first read of service. Later reads return the same object without
        // fetching again.
        if (TextUtils.isEmpty(url)) createServiceForHost(
            RecognitionService::class.java, type
        )
        else createService(RecognitionService::class.java, url)
    }

    /** The service, under the name the callers get it by. */
    fun createApi(): RecognitionService = service

    constructor(url: String) : this() {
        this.url = url
    }

    constructor(type: Int) : this() {
        this.type = type
    }

    override fun configure(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieStore.cookieJar)
    }
}
