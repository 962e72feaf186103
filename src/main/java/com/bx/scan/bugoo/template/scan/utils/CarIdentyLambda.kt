/*
 * Runs text recognition with the token and information map on the IO dispatcher and sets the view
 * model's car result to the OCR data, or to null on failure.
 */
package com.bx.scan.bugoo.template.scan.utils

import com.bx.scan.bugoo.bean.ResultData as Result
import app.model.OcrResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CarIdentyLambda(private val model : CameraViewModel, private val token : String, private val information: HashMap<String,String>) {

    suspend operator fun invoke(){
        val withContext = withContext(Dispatchers.IO) {
            // Exceptions from the call become an error result, so the coroutine does not fail.
            try { model.repository.recognizeText(
                token,
                information
            ) } catch (e: Exception) { Result.Error(e) }
        }
        // A failure posts null, which the screen reports as no result.
        model.carIdentyResult.value = (withContext as? Result.Success<OcrResult>)?.data

    }
}
