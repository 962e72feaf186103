package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import app.model.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

//菜品识别
suspend fun CameraViewModel.dishIdentyBody(accessToken:String,body:HashMap<String,Any>){
    val result = withContext(Dispatchers.IO) {
        scanRepository.identifyDish(accessToken, body)
    }
    // Only a Success result updates the LiveData; any other result leaves the previous dish value
    // unchanged.
    when (result) {
        is Result2.Success -> {
            (dishLiveData as MutableLiveData<Any?>).value = result.data
        }
    }
}
