/*
 * Saves the activity's scanned pages, either as one PDF or as separate PNG copies, in a folder
 * named after the app under the media root path. Mode 1 exports every page path into a PDF named
 * by the current time, then shows a toast if that file exists. Mode 2 first calls
 * withStoragePermission and, inside its block, copies each page, adds it to MediaStore and sends a
 * media-scan broadcast. Any other mode does nothing. Callers run the action by invoking the
 * instance, and activity.photo and its paths must be non-null or the !! operators throw.
 */
package com.bx.scan.bugoo.template.scan

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import app.core.ui.main.agreement.copyFile
import app.core.ui.main.agreement.withStoragePermission
import media.scan.MediaFileUtils
import media.scan.ShareUtils
import app.util.ToastUtil
import com.bx.scan.bugoo.R
import java.io.File

/**
 * The type argument picks the save mode: 1 writes a PDF and 2 writes images.
 */
class ScanCompleteSaveAction(private val activity: ScanCompleteActivity, private val type: Int) : Function0<Unit> {

    override fun invoke() {
        if (type == 1) {//生成pdf文件
            val root = MediaFileUtils.getRootPath()
            val workDir =
                root.path + "/" + activity.resources.getString(R.string.app_name)  //保存pdf至指定目录下
            // The PDF is named by the current time in milliseconds, so each save makes a new file
            // beside any earlier ones.
            val pdf = File("${workDir}/" + System.currentTimeMillis() + ".pdf")
            // Creates the app folder and any missing parents before the export writes into it.
            pdf.parentFile?.mkdirs()
            ShareUtils.exportPdf(activity.photo!!.paths!!, pdf.absolutePath)
            for (i in 0 until activity.photo!!.paths!!.size) {
                // The check runs only at the last index, so the toast appears at most once, and an
                // empty path list shows nothing.
                if (i == activity.photo!!.paths!!.size - 1) { //当文件生成完成后，提示保存成功
                    if (pdf.exists()) {
                        ToastUtil.show("保存本地成功")
                    }
                }
            }
        } else if (type == 2) {//保存为图片
            withStoragePermission(activity){
                val root = MediaFileUtils.getRootPath()
                val workDir =
                    root.path + "/" + activity.resources.getString(R.string.app_name)  //保存图片至指定目录下
                for (i in 0 until activity.photo!!.paths!!.size) {
                    val file = File(workDir)
                    // Only the first page of a run can find the folder missing and create it.
                    if (!file.exists()) // 如果文件夹不存在
                        file.mkdirs() // 创建文件夹
                    // Each page gets its own file, named by the time at which it is copied and its index.
                    val outFile = File(workDir, "${System.currentTimeMillis()}_$i.png")
                    copyFile(activity.photo!!.paths!![i], outFile.absolutePath)

                    // add the image to the system gallery
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, outFile.absolutePath)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                    // If insert returns null, the !! throws, and the remaining pages and the
                    // success toast are skipped.
                    activity.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )!!

                    // scan the file so it appears right away in the gallery app
                    activity.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + outFile.absolutePath)
                        )
                    )
                }
                // This toast is shown once after the loop, even when there were no pages to copy.
                ToastUtil.show("保存成功")
            }

        }
    }
}
