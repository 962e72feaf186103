/*
 * Rotates the photo shown on the preview pager's current page by a further -90 degrees when
 * clicked, then points that page at the rotated copy. The current pager index picks a path from
 * activity.photos. The file is decoded and turned upright by the degree CropView.readPictureDegree
 * reports, then rotated and written to a new timestamped .png. The list entry is replaced and the
 * whole adapter is refreshed.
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

class RotatePhotoCallback(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        activity.withActivity {
            activity.photos?.let { fm ->
                if (fm.paths!!.size > 0) {
                    val options = BitmapFactory.Options()
                    var bitmap = BitmapFactory.decodeFile(
                        activity.photos!!.paths!![activity.imgs_viewpager.currentItem], options
                    )
                    val degree = CropView.readPictureDegree(
                        activity.photos!!.paths!![activity.imgs_viewpager.currentItem]
                    )
                    if (degree != 0) {
                        // 把图片旋转为正的方向
                        bitmap = CropView.rotateBitmap(bitmap, degree)
                    }

                    // If decodeFile returns null, nothing is rotated or saved, and the list keeps
                    // its old path.
                    bitmap?.let { rotateBitmap(-90, it) }?.let {
                        // The millisecond timestamp gives each rotation a fresh file, so the
                        // source image is left untouched.
                        val newFile = FileHelper.walletFile(
                            activity, System.currentTimeMillis().toString() + ".png"
                        )
                        if (saveBitmap(it, newFile)) {
                            it.recycle()
                            // The path only changes after a successful save, so later rotations
                            // build on the new file.
                            activity.photos!!.paths!![activity.imgs_viewpager.currentItem] = newFile.absolutePath
                            activity.adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
