package media.scan

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError

/** Text recognition of one page through the OCR SDK (general text); the answer is its JSON. */
object OcrRecognizer {
    interface RecognizeCallback {
        fun onSuccess(json: String?)
    }

    fun recognize(context: Context, path: String, callback: RecognizeCallback) = recognizeScan(context, path, callback)

    /** A failed page answers with an empty result, so every page is answered. */
    fun recognizeScan(context: Context, path: String, callback: RecognizeCallback) {
        OCR.getInstance(context).recognizeGeneralBasic(path, object : OnResultListener<String> {
            override fun onResult(result: String) = callback.onSuccess(result)
            override fun onError(error: OCRError) = callback.onSuccess("")
        })
    }
}
