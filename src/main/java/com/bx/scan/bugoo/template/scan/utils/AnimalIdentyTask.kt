/*
 * Requests animal recognition from the repository on the IO dispatcher inside the view model's
 * scope, then publishes the outcome to animalResult back on the main thread.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bx.scan.bugoo.bean.ResultData as Result2
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 识别动物
 */
  internal  fun CameraViewModel.animalIdenty(accessToken: String, body:HashMap<String,String>){
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            // Any thrown exception becomes an Error result instead of escaping the coroutine.
            try { repository.getAnimal(accessToken,body) } catch (e: Exception) { Result2.Error(e) }
        }
        // A failure posts null, which the screen reports as no result.
        (animalResult as MutableLiveData<Any?>).value = (result as? Result2.Success<*>)?.data
    }
}
