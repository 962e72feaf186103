package app.scanner.core.common.ext

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import com.baidu.ocr.ui.crop.CropView

/** Runs block once the main thread has nothing else to do. */
fun runWhenIdle(activity: Activity, block: () -> Unit) {
    Looper.myQueue().addIdleHandler {
        if (!activity.isFinishing) block()
        false
    }
}

/** The cropped page turned upright as the source file's EXIF asks; null when there is none. */
fun cropBitmap(context: Context, bitmap: Bitmap?, filePath: String?): Bitmap? {
    if (bitmap == null) return null
    val degree = if (filePath == null) 0 else CropView.readPictureDegree(filePath)
    return if (degree != 0) CropView.rotateBitmap(bitmap, degree) else bitmap.copy(Bitmap.Config.ARGB_8888, false)
}
