/*
 * Supplies one lazily built ApiService for a given host type, adding a persistent cookie jar to
 * the shared client setup.
 */
package app.core.ui.main.widget

import okhttp3.OkHttpClient

/**
 * 具体业务ApiService定义
 */

class ApiServiceClient(
    hostType: Int
) : BaseApiClient() {

    /**
     * Built on first access, after BaseApiClient's own properties have been initialized.
     */
    private val lazyApiService: Lazy<ApiService> = lazy {
        createServiceForHost(ApiService::class.java, hostType)
    }

    override fun configure(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieStore.cookieJar)
    }

    @get:JvmName("apiServiceValue")
    val apiService: ApiService get() = lazyApiService.value

    // The other names the callers get the service by.
    fun getApiService(): ApiService = apiService
    fun createApiService(): ApiService = apiService
    fun getService(): ApiService = apiService

}
