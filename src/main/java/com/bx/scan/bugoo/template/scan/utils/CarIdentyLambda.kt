package com.bx.scan.bugoo.template.scan.utils

import com.bx.scan.bugoo.bean.ResultData as Result
import app.model.OcrResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CarIdentyLambda(private val model : CameraViewModel, private val token : String, private val information: HashMap<String,String>) {

    suspend operator fun invoke(){
        // The repository call runs on IO; the result is assigned after returning to the caller's
        // dispatcher.
        val withContext = withContext(Dispatchers.IO) {
            model.repository.recognizeText(
                token,
                information
            )
        }
        // Failures are dropped, so carIdentyResult keeps its previous value.
        if (withContext is Result.Success<OcrResult>){
            model.carIdentyResult.value = withContext.data
        }

    }
}
