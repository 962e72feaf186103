package app.net.http

import java.io.IOException
import okhttp3.Call as FileHelper
import okhttp3.Connection as DebugLog
import okhttp3.Request as HttpRequest
import okhttp3.Response

/**
 * Handles a call as it passes through a [Chain].
 */
 interface Interceptor {
     @Throws(IOException::class)
     fun intercept(chain: Chain): Response

     /**
      * Gives an interceptor the current request and lets it pass one onward.
      */
     interface Chain {
         fun request(): HttpRequest
         @Throws(IOException::class)
         fun proceed(request: HttpRequest ): Response
         fun connection(): DebugLog?
         fun call(): FileHelper
     }

     companion object
}
