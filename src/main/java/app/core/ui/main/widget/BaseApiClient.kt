/*
 * Builds Retrofit services over a new OkHttp client that carries host overriding, shared request
 * parameters, basic logging and a body-buffering interceptor. Subclasses add their own settings
 * through configure, which runs last. Each call to createService or createServiceForHost makes a
 * new client and Retrofit instance.
 */
package app.core.ui.main.widget

import android.annotation.SuppressLint
import app.util.AppUtils
import app.util.DeviceUtils
import app.util.MmkvStore
import app.util.HostOverride
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 这是一个网络接口的基础类
 */
abstract class BaseApiClient {

    /**
     * Application interceptors run in the order they are added, so HostOverride handles each
     * request before CommonParamsInterceptor does.
     */
    fun createClient(): OkHttpClient =
        OkHttpClient.Builder().apply {
            addInterceptor(HostOverride)
            // The parameter map, including reqtime, is built once per client when this line runs,
            // not once per request.
            addInterceptor(
                CommonParamsInterceptor(commonParams())
            )
            val logging = HttpLoggingInterceptor().apply {
                setLevel(HttpLoggingInterceptor.Level.BASIC)
            }
            addInterceptor(logging)
            addInterceptor(loggingInterceptor)
            connectTimeout(5, TimeUnit.SECONDS)
            writeTimeout(5, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
            // Runs after the shared setup so a subclass can add to it or override it, for example
            // with a cookie jar.
            configure(this)
        }.build()

    abstract fun configure(builder: OkHttpClient.Builder)
    fun <S> createService(serviceClass: Class<S>, url: String): S =
        Retrofit.Builder()
            .client(createClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(url)
            .build()
            .create(serviceClass)

    open fun commonParams(): Map<String, Any> {
        val params = HashMap<String, Any>()

        val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        val reqtime = System.currentTimeMillis()
        // Dots are stripped before parsing, so "1.2.3" becomes 123; any other non-digit character
        // makes toInt throw, and client creation fails.
        val appver = AppUtils.getAppVersionName().replace(".", "").toInt()
        params["brand"] = brand
        params["reqtime"] = reqtime
        params["reqAppSource"] = "bgsm"
        params["appver"] = appver
        params["reqimei"] = ""
        params["channel"] = MmkvStore.getString("cpt_chl") ?: ""
        return params
    }

    /**
     * 多服务地址的处理
     */
    fun <S> createServiceForHost(serviceClass: Class<S>, hostType: Int): S =
        Retrofit.Builder()
            .client(createClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(HostUrls.getHost(hostType))
            .build()
            .create(serviceClass)

    /**
     * 接口返回值
     */
    @SuppressLint("BinaryOperationInTimber")
    private val loggingInterceptor = object : Interceptor {
        // Reads the whole body into memory as a string and returns the response with a rebuilt
        // body holding the same text and content type.
        override fun intercept(chain: Interceptor.Chain): Response {
            // 拿到原始的请求
            val request = chain.request()

            // 记录请求发起的时间（纳秒）
            val t1 = System.nanoTime()

            // 执行请求并获取响应
            val response = chain.proceed(request)

            // 记录请求结束的时间（纳秒）
            val t2 = System.nanoTime()

            // 把响应体拷贝一份 payload（不干扰后续 consume）
            val mediaType = response.body?.contentType()
            // string() reads and closes the original stream, so without the rebuilt body the
            // converter further down would find it already consumed.
            val bodyString = response.body?.string()  // 会消费原始 response body

            // 使用拷贝的 payload 重新构造一个 body 供后续使用
            val newBody = bodyString?.let {
                it.toResponseBody(mediaType)
            }

            // 包装新的 response 返回
            return response.newBuilder()
                .body(newBody)
                .build()
        }
    }

}
