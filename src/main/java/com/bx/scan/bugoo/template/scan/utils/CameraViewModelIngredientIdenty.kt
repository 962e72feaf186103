/*
 * Fetches ingredient details through getDishInfo on the IO dispatcher and publishes the data, or
 * null on failure or exception, to the ingredient LiveData.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import com.bx.scan.bugoo.bean.ResultData as Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

suspend fun CameraViewModel.ingredientIdentyBody(accessToken:String,body:HashMap<String,String>){
    val result = withContext(Dispatchers.IO) {
        try { repository.getDishInfo(accessToken, body) } catch (e: Exception) { Result2.Error(e) }
    }
    // The value is set directly after withContext, so the caller must run on the main thread, as
    // LiveData requires.
    when (result) {
        is Result2.Success -> {
            (ingredientLiveData as MutableLiveData<Any?>).value = result.data
        }
        else -> (ingredientLiveData as MutableLiveData<Any?>).value = null
    }
}
