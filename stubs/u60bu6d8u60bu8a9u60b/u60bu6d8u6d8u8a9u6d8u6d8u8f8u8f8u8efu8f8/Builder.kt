// Stand-in binding the OkHttp names the exchange-rate client (app/exchange/client/ExchangeApiClient.kt)
// imports to OkHttp itself: the client builder, and the builder step that sets its cookie jar.
package u60bu6d8u60bu8a9u60b.u60bu6d8u6d8u8a9u6d8u6d8u8f8u8f8u8efu8f8

import okhttp3.CookieJar
import okhttp3.OkHttpClient

typealias u60bu60bu60bu8e5 = OkHttpClient.Builder

fun OkHttpClient.Builder.`؋ۘࣥࣸࢩۘ`(cookieJar: CookieJar): OkHttpClient.Builder = cookieJar(cookieJar)
