/*
 * Runs the preview screen's confirm action once AgreementGates.scan calls back, and picks the work
 * by activity.contentType. For types 0, 1 and 4 it returns the photo set to the calling screen and
 * closes. For 9 it gets a token through OcrTokenHelper, sends every page to OcrRecognizer and
 * collects one text entry per page in activity.wordsResult. For 7 and 8 it compresses the first
 * page with Luban and passes the output into a chain of process callbacks. The progress dialog,
 * wordsResult and selectedIndex all live on the activity and are written from these callbacks; any
 * other contentType does nothing.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.content.Intent
import android.text.TextUtils
import app.core.ui.main.agreement.AgreementGates
import app.model.ScanResultBean
import media.scan.OcrRecognizer
import media.scan.OcrTokenHelper
import app.util.ClickBinder
import app.util.ToastUtil
import com.bx.scan.bugoo.template.scan.bean.WordsResultBean
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import top.zibin.luban.Luban

/**
 * Click handler for the preview screen's action button. It waits for AgreementGates.scan to
 * call back, then branches on activity.mode.
 */
class PreviewActionCallback(val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {

    override fun onClick() {
        // All branches run inside the lambda given to AgreementGates.scan, so nothing happens
        // until that gate invokes it.
        AgreementGates.scan(activity) {
            // Modes 0, 1 and 4 hand the photos back to the caller; 7 and 8 process one page, 9 recognises all pages
            when(activity.contentType) {
                0 -> {
                    val intent = Intent()
                    // resultPhoto takes priority over the original photos, so the caller receives
                    // whichever set the preview produced, under the key "photos".
                    if (activity.resultPhoto != null) {
                        intent.putExtra("photos", activity.resultPhoto)
                    } else {
                        intent.putExtra("photos", activity.photos)
                    }

                    // The result code tells the caller where the screen was opened from: 1009 when
                    // isFromCamera() is true, otherwise 999. setResult is called before finish()
                    // so the result is delivered.
                    if (activity.isFromCamera()) {
                        activity.setResult(1009, intent)
                    } else {
                        activity.setResult(999, intent)
                    }

                    activity.finish()
                }
                // Same hand-back as type 0.
                1 -> {
                    val intent = Intent()
                    if (activity.resultPhoto != null) {
                        intent.putExtra("photos", activity.resultPhoto)
                    } else {
                        intent.putExtra("photos", activity.photos)
                    }

                    if (activity.isFromCamera()) {
                        activity.setResult(1009, intent)
                    } else {
                        activity.setResult(999, intent)
                    }

                    activity.finish()
                }
                // Same hand-back as type 0.
                4 -> {
                    val intent = Intent()
                    if (activity.resultPhoto != null) {
                        intent.putExtra("photos", activity.resultPhoto)
                    } else {
                        intent.putExtra("photos", activity.photos)
                    }

                    if (activity.isFromCamera()) {
                        activity.setResult(1009, intent)
                    } else {
                        activity.setResult(999, intent)
                    }

                    activity.finish()
                }

                9 -> {

                    // The dialog is created lazily and kept on the activity, so later taps reuse
                    // the same instance.
                    if (activity.progressDialog == null) {
                        activity.progressDialog = ProgressDialogJS(activity)
                    }

                    activity.progressDialog!!.showDialog(activity.supportFragmentManager)

                    // Number of pages whose recognition has come back
                    val count = IntArray(1)
                    // count is a one-element array so the nested anonymous callbacks can all
                    // increment one shared counter. It starts at 0, and selectedIndex is reset
                    // alongside it.
                    count[0] = 0
                    activity.selectedIndex = 0

                    OcrTokenHelper.setup(activity, null, 0, object : OcrTokenHelper.StringCallback {
                        // A token failure only closes the dialog; no page is sent and wordsResult
                        // keeps whatever it held before.
                        override fun onError(message: String?) {
                            if (activity.progressDialog != null) {
                                activity.progressDialog!!.dismiss()
                            }
                        }

                        override fun onSuccess(token: String?) {
                            // A fresh list per run keeps results from an earlier tap out of this
                            // one.
                            activity.wordsResult = ArrayList()
                            // Pages are sent for recognition only when a non-empty token came
                            // back; an empty one (the SDK's failure) closes the dialog.
                            if (!TextUtils.isEmpty(token)) {
                                // One recognize call is started per path without waiting for the
                                // previous one, so responses can come back in any order.
                                for (i in activity.photos!!.paths!!.indices) {
                                    OcrRecognizer.recognize(
                                        activity,
                                        activity.photos!!.paths!![i],
                                        object : OcrRecognizer.RecognizeCallback {
                                            override fun onSuccess(json: String?) {
                                                try {
                                                    val gson = Gson()
                                                    val type = object : TypeToken<ScanResultBean>() {}.type

                                                    // If json is null or malformed, fromJson returns
                                                    // null or throws; either way control ends in the
                                                    // catch below.
                                                    val bean = gson.fromJson<ScanResultBean>(json, type)
                                                    if (bean.words_result == null || bean.words_result!!.isEmpty()) {
                                                        activity.wordsResult.add(WordsResultBean(""))
                                                    } else {
                                                        // Word lines are joined with no separator: "ab" and
                                                        // "cd" become "abcd".
                                                        val resultBuff = StringBuffer()
                                                        for (j in bean.words_result!!.indices) {
                                                            resultBuff.append(bean.words_result!![j].words)
                                                        }
                                                        activity.wordsResult.add(WordsResultBean(resultBuff.toString()))
                                                    }
                                                } catch (e: Exception) {
                                                    // A failed parse still adds an empty entry, so each
                                                    // response adds exactly one item. Entries are
                                                    // appended in arrival order, not in path order.
                                                    activity.wordsResult.add(WordsResultBean(""))
                                                }

                                                activity.runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        // Incrementing on the UI thread keeps the updates
                                                        // serialised. selectedIndex mirrors how many pages
                                                        // have returned, for example 2 of 3.
                                                        count[0]++
                                                        activity.selectedIndex = count[0]
                                                        // Only the response that completes the set closes
                                                        // the dialog and shows the outcome; with 3 paths,
                                                        // that is when count reaches 3.
                                                        if (count[0] == activity.photos!!.paths!!.size) {
                                                            if (activity.progressDialog != null) {
                                                                activity.progressDialog!!.dismiss()
                                                            }
                                                            // Because every response adds an entry, this list is
                                                            // non-empty whenever at least one page has
                                                            // responded.
                                                            if (activity.wordsResult != null && activity.wordsResult.size > 0) {
                                                                activity.showIdentifyDialog(4)
                                                            } else {
                                                                ToastUtil.show("无识别结果")
                                                            }
                                                        }
                                                    }
                                                })
                                            }
                                        })
                                }
                            } else activity.runOnUiThread { activity.progressDialog?.dismiss() }
                        }

                    })
                }
                7, 8 -> {

                    if (activity.progressDialog == null) {
                        activity.progressDialog = ProgressDialogJS(activity)
                    }

                    activity.progressDialog!!.showDialog(activity.supportFragmentManager)

                    // Only the first path is compressed. ignoreBy(100) makes Luban leave files
                    // under 100 KB uncompressed.
                    val ocr = Luban.with(activity)
                    ocr.load(activity.photos!!.paths!![0])
                    ocr.ignoreBy(100)
                    // The compressed output is handed to ProcessCompressResultCallback, which
                    // wraps ProcessAction and ProcessCallback around the activity.
                    ocr.setCompressListener(ProcessCompressResultCallback(ProcessAction(ProcessCallback(activity))))
                    // launch() compresses asynchronously, so this branch returns with the dialog
                    // still showing.
                    ocr.launch()
                }
            }
        }
    }
}
