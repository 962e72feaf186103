package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import app.model.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

suspend fun CameraViewModel.ingredientIdentyBody(accessToken:String,body:HashMap<String,Any>){
    // Runs on IO, then resumes on the caller's dispatcher, which must be main to set value.
    val result = withContext(Dispatchers.IO) {
        scanRepository.identifyIngredient(accessToken, body)
    }
    when (result) {
        is Result2.Success -> {
            (ingredientLiveData as MutableLiveData<Any?>).value = result.data
        }
    }
}
