package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import com.bx.scan.bugoo.bean.ResultData as Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @param [access_token] 接口的 access_token
 * @param [body] 请求参数
 * 成功时把结果发送给 landmarkLiveData
 */
fun CameraViewModel.landmark(access_token: String, body: HashMap<String, String>) {
    watchError {
        // The request runs on IO; the result is set back on the caller's context.
        val result =
            withContext(Dispatchers.IO) { try { repository.getLandmark(access_token, body) } catch (e: Exception) { Result2.Error(e) } }
        // A failure posts null, which the screen reports as no result.
        (landmarkLiveData as MutableLiveData<Any?>).value = (result as? Result2.Success)?.data
    }
}
