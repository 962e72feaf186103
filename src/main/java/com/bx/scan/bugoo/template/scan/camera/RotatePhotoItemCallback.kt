/*
 * Does the same rotate, save and swap as the full-photo rotate handler, but on activity.cropPhoto.
 * It reads and replaces the entry at the pager's current index. Only that adapter item is redrawn,
 * through notifyItemChanged, not the whole list.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.graphics.BitmapFactory
import app.core.ui.main.agreement.rotateBitmap
import app.core.ui.main.agreement.saveBitmap
import app.core.ui.main.agreement.withActivity
import app.core.ui.main.media.scan.file.FileHelper
import app.util.ClickBinder
import com.baidu.ocr.ui.crop.CropView
import kotlinx.android.synthetic.main.activity_scan_photo_picture_preview.*

class RotatePhotoItemCallback(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {

    override fun onClick() {
        activity.withActivity {
            activity.cropPhoto?.let { fm ->
                if (fm.paths!!.size > 0) {
                    val options = BitmapFactory.Options()
                    var bitmap = BitmapFactory.decodeFile(
                        activity.cropPhoto!!.paths!![activity.imgs_viewpager.currentItem], options
                    )
                    val degree = CropView.readPictureDegree(
                        activity.cropPhoto!!.paths!![activity.imgs_viewpager.currentItem]
                    )
                    if (degree != 0) {
                        // 把图片旋转为正的方向
                        bitmap = CropView.rotateBitmap(bitmap, degree)
                    }
                    // A failed decode yields null and skips the rest. If saveBitmap returns false,
                    // the bitmap is not recycled and the path stays the same.
                    bitmap?.let { rotateBitmap(-90, it) }?.let {
                        val newFile = FileHelper.walletFile(activity, System.currentTimeMillis().toString() + ".png")
                        if (saveBitmap(it, newFile)) {
                            it.recycle()
                            activity.cropPhoto!!.paths!![activity.imgs_viewpager.currentItem] = newFile.absolutePath
                            // The changed position matches the pager index just written, so only
                            // that page is rebound.
                            activity.adapter!!.notifyItemChanged(activity.imgs_viewpager.currentItem)
                        }
                    }
                }
            }
        }
    }

}
