/*
 * Runs the dish recognition request on the IO dispatcher, then sets the dish LiveData on the
 * caller's context to the returned data.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import com.bx.scan.bugoo.bean.ResultData as Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

//菜品识别
suspend fun CameraViewModel.dishIdentyBody(accessToken:String,body:HashMap<String,String>){
    // Any exception from the repository becomes an Error result, so it falls into the null branch
    // below.
    val result = withContext(Dispatchers.IO) {
        try { repository.getDish(accessToken, body) } catch (e: Exception) { Result2.Error(e) }
    }
    // A failure posts null, which the screen reports as no result.
    when (result) {
        is Result2.Success -> {
            (dishLiveData as MutableLiveData<Any?>).value = result.data
        }
        else -> (dishLiveData as MutableLiveData<Any?>).value = null
    }
}
