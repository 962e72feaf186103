package app.util

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The setting that points the app's outside servers elsewhere: the system property
 * "bugoo.host.<host>" (or "bugoo.host.<a parent domain>") holds a base such as "http://127.0.0.1:8080",
 * which replaces the scheme, host and port of every request to that host. The start and the tests set
 * it to the stand-in servers of stubs/; unset, the given URLs are used as they are.
 */
object HostOverride : Interceptor {

    /** The URL with its scheme, host and port replaced by the setting for its host, if there is one. */
    @JvmStatic
    fun resolve(url: String): String {
        val parsed = url.toHttpUrl()
        var host = parsed.host
        while (true) {
            val base = System.getProperty("bugoo.host.$host")
            if (base != null) {
                val to = base.toHttpUrl()
                return parsed.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build().toString()
            }
            val dot = host.indexOf('.')
            if (dot < 0) return url
            host = host.substring(dot + 1)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = resolve(request.url.toString())
        return chain.proceed(if (url == request.url.toString()) request else request.newBuilder().url(url).build())
    }
}
