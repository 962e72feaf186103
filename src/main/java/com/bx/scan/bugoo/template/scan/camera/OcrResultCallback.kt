/*
 * Handles one OCR response per photo. Each response is parsed with Gson into ScanResultBean, and
 * one WordsResultBean is appended to the activity's wordsResult in the order the responses arrive.
 * OcrResultRunnable is then posted on the UI thread. The activity is reached through
 * owner.action.callback.
 */
package com.bx.scan.bugoo.template.scan.camera

import media.scan.OcrRecognizer
import app.model.ScanResultBean
import com.bx.scan.bugoo.template.scan.bean.WordsResultBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class OcrResultCallback(val owner: PhotoOcrCallback) :
    OcrRecognizer.RecognizeCallback {

    // Joins all recognized lines into one entry; a failed or empty result adds an empty entry
    override fun onSuccess(result: String?) {
        val activity = owner.action.callback.activity
        try {
            // If the result is null or malformed, the parse or the words_result access throws, and
            // the catch below adds the empty entry.
            val resultBean = Gson().fromJson<ScanResultBean>(
                result,
                object : TypeToken<ScanResultBean?>() {}.type
            )
            if (!resultBean.words_result.isNullOrEmpty()) {
                // Lines are joined with no separator, so "ab" and "cd" give "abcd".
                val buffer = StringBuffer()
                for (i in resultBean.words_result!!.indices) {
                    buffer.append(resultBean.words_result!![i].words)
                }
                activity.wordsResult.add(WordsResultBean(buffer.toString()))
            } else {
                activity.wordsResult.add(WordsResultBean(""))
            }
        } catch (e: Exception) {
            activity.wordsResult.add(WordsResultBean(""))
        }
        // This is reached on every path, including the catch, so each response yields one entry
        // and one UI-thread step.
        activity.runOnUiThread(OcrResultRunnable(this))
    }

}
