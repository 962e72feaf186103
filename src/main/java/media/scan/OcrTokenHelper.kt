/*
 * Gets an OCR access token from an API key and secret key pair and reports it through callbacks.
 * setup stores the two listeners and reads the key pair from preferences. If either key is
 * missing, it first fetches the pair through KeyInfro, saves it, and then calls startSdk. startSdk
 * either requests the token over HTTP on an IO coroutine or initializes the OCR SDK with the keys.
 * Callbacks and keys live in object-level fields, so a later setup call replaces the listeners
 * that pending results will reach.
 */
package media.scan

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.config.RecognitionService as TokenService
import app.config.TokenState
import app.core.ui.main.home.scan.config.UrlConfig
import app.core.ui.main.util.AppPreferences
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.google.gson.Gson
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object OcrTokenHelper {

    /*百度的key*/
    private var apiKey: String? = null
    private var secretKey: String? = null

    /*获取token结果回调*/
    private var stringCallback: StringCallback? = null

    /*初始化结果回调*/
    private var boolCallback: BoolCallback? = null

    /**
     * An initStatus of 1 selects the HTTP token request, and any other value uses SDK
     * initialization. The callbacks are stored before any async work starts so that results can
     * reach them.
     */
    fun setup(context: Context,boolCall:BoolCallback?, initStatus: Int,stringCall: StringCallback) {

        boolCallback = boolCall
        stringCallback = stringCall

        apiKey = AppPreferences.getString("baidu_ak")
        secretKey = AppPreferences.getString("baidu_sk")

        // An empty stored value counts as missing, so both keys must be non-empty to skip the
        // account fetch.
        if (!apiKey.isNullOrEmpty() && !secretKey.isNullOrEmpty()) {
            startSdk(initStatus,context)
        } else {
            fetchAccount(initStatus,context)
        }
    }



    private fun startSdk(initStatus: Int, context: Context) {
        // initStatus为1时通过接口获取token，否则通过OCR SDK初始化
        if (initStatus == 1){
                // A new uncancelled scope is created on each call, and the callbacks run on an IO
                // thread. This path never calls boolCallback or updates TokenState.
                CoroutineScope(Dispatchers.IO).launch {

                    try {
                        val map = HashMap<String,Any>().apply {
                            put("grant_type","client_credentials")
                            // If fetchAccount delivered a null key, the assertion throws inside
                            // the try block and the catch reports it through onError.
                            put("client_id",apiKey!!)
                            put("client_secret",secretKey!!)
                        }
                        val urlConfig = UrlConfig("https://aip.baidubce.com/")
                        val tokenService: TokenService = urlConfig.service
                        val tokenBean = tokenService.fetchToken(map)

                        // The response object is re-serialized to JSON so the token can be read by
                        // field name. getString throws if access_token is absent, which lands in
                        // the catch.
                        val gson = Gson().toJson(tokenBean)

                        val jsonObject  = JSONObject(gson)
                        val accessToken = jsonObject.getString("access_token")

                        if (accessToken.isNotEmpty()){
                            stringCallback?.onSuccess(accessToken)
                        }else{
                            // An empty token sends the whole JSON text to onError.
                            stringCallback?.onError(gson)
                        }
                    }catch (e: Exception){
                        stringCallback?.onError(e.toString())
                    }
                }

        }else{
            OCR.getInstance(context).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
                override fun onResult(accessToken: AccessToken) {
                    Log.e("AK，SK方式获取token成功", "信息")
                    TokenState.setReady(true)
                    boolCallback?.onResult(true)
                    stringCallback?.onSuccess(accessToken.accessToken)
                }

                override fun onError(error: OCRError) {
                    error.printStackTrace()
                    Log.e("AK，SK方式获取token失败", error.message.toString())
                    // Only these two error codes show a toast, and all other codes are only
                    // logged.
                    when(error.errorCode){
                        283504 ->{
                            showToast(context,"请检查网络是否连接!")
                        }
                        283602 ->{
                            showToast(context,"请确保不要改变设备的本地时间!")
                        }
                    }
                    TokenState.setReady(false)
                    boolCallback?.onResult(false)
                    // Failure reaches stringCallback as onSuccess with an empty string, so
                    // listeners must treat an empty token as failure.
                    stringCallback?.onSuccess("")
                }
            }, context, apiKey, secretKey)
        }

    }


    private fun fetchAccount(initStatus: Int, context: Context){
        KeyInfro.getAcccount("YOUR_APP_ID",false,"YOUR_ACCOUNT_KEY",object : AccountCallBack(){
            override fun baiduInfro(ak: String?, sk: String?) {
                apiKey = ak
                secretKey = sk
                // The keys are persisted so the next setup call can skip the account fetch.
                AppPreferences.putString("baidu_ak",apiKey)
                AppPreferences.putString("baidu_sk",secretKey)
                startSdk(initStatus, context)
            }

            // An account failure sends the same false-and-empty-token signal and leaves TokenState
            // unchanged.
            override fun error() {
                boolCallback?.onResult(false)
                stringCallback?.onSuccess("")
            }
        })
    }

    /*
   * 提示方法
   * */
    private fun showToast(context: Context, msg: String) {
        // 回调可能不在主线程，投递到主线程显示
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }


    interface BoolCallback {
        /**
         * The value is true after a successful SDK initialization and false on any SDK or account
         * failure.
         */
        fun onResult(isFinish: Boolean?)
    }

    interface StringCallback {
        /**
         * Only the HTTP path calls this, passing either the response JSON or the exception text.
         */
        fun onError(code: String?)
        fun onSuccess(token: String?)
    }


}
