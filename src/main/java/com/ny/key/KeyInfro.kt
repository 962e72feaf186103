/*
 * Fetches account credentials for an app source from a remote endpoint and hands each entry to a
 * callback according to its type. getAcccount picks a test or production URL, then on a new thread
 * posts appSource as JSON through an OkHttp client with the HostOverride interceptor. It decrypts
 * the response's "data" field with AccountDecryptor and parses the result as a JSON array. All
 * callback methods run on that thread, not the caller's.
 */
package com.ny.key

import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.Request
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import app.util.HostOverride

import codec.crypto.util.AccountDecryptor

object KeyInfro {

    @JvmStatic
    fun getAcccount(
        appSource:String, isTest:Boolean, domain:String?="sample-keys",
        callBack: AccountCallBack? = null) {
        // isTest only adds the "t-" prefix to the host; a null domain is inserted as the text
        // "null".
        val url = if (isTest) "https://t-api.${domain}.example/account/acc/as" else "https://api.${domain}.example/account/acc/as"
        // getAcccount returns at once; results arrive only through callBack, and nothing happens
        // visibly if callBack is null.
        object : Thread() {
            override fun run() {
                try {
                    val paramObject = JSONObject()
                    paramObject.put("appSource", appSource)
                    val okHttpClient = OkHttpClient.Builder().addInterceptor(HostOverride).build()
                    val request = Request.Builder()
                        .addHeader("Content-Type", "application/json")
                        .url(url)
                        .post(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), paramObject.toString()))
                        .build()
                    val response: Response = okHttpClient.newCall(request).execute()
                    // A non-200 status is reported through error().
                    if (response.code != 200) {
                        callBack?.error()
                        return
                    }
                    val responseBody: ResponseBody? = response.body
                    // A missing body, malformed JSON or a missing "data" field throws here and
                    // ends in error() through the catch below.
                    val string = responseBody!!.string()
                    val responseJson = JSONObject(string)
                    val dataStr: String  = AccountDecryptor.decrypt(responseJson.getString("data"))

                    val accountArray = JSONArray(dataStr)
                    for (i in 0 until accountArray.length()) {
                        val accountJson = accountArray.getJSONObject(i)
                        // Unknown atype values are skipped silently. A missing key inside an entry
                        // throws, which stops the loop and reports error() even though earlier
                        // entries may already have been delivered.
                        when (accountJson.getString("atype")) {
                            "1"->{
                                callBack?.zijieInfro(accountJson.getString("ak"),accountJson.getString("sk"))
                            }
                            "2"->{
                                callBack?.baiduInfro(accountJson.getString("ak"),accountJson.getString("sk"))
                            }
                            "3"->{
                                // Types 3 and 4 read a single appKey instead of the ak and sk
                                // pair.
                                callBack?.callshowInfro(accountJson.getString("appKey"))
                            }
                            "4"->{
                                callBack?.jishuInfro(accountJson.getString("appKey"))
                            }
                        }
                    }
                } catch (exception: Exception) {
                    Log.e("dst:","request error ${exception.message}")
                    callBack?.error()
                }
            }
        }.start()
    }


}
