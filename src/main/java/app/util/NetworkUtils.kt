/*
 * Provides two top-level helpers. One checks connectivity through the application-wide context,
 * using NetworkCapabilities on API 23 and later and NetworkInfo on older releases. The other wraps
 * a suspending call so that exceptions come back as an error result.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.bx.scan.bugoo.app.MyApplication
import com.bx.scan.bugoo.bean.ResultData

fun isNetworkAvailable(): Boolean {
    val context: Context = MyApplication.context
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (connectivityManager == null) return false
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // An active network counts only if it uses Wi-Fi, cellular or Ethernet transport; any
        // other transport yields false.
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } else {
        if (connectivityManager == null) return false
        val networkInfo = connectivityManager.activeNetworkInfo ?: return false
        // On releases before API 23 only Wi-Fi and mobile types are accepted, so an Ethernet
        // connection returns false here.
        return networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }
}

// Runs the call and turns any thrown exception into ResultData.Error
suspend fun <T> safeApiCall(block: suspend () -> ResultData<T>): ResultData<T> = try {
        block()
    } catch (e: Exception) {
        ResultData.Error(e)
    }
