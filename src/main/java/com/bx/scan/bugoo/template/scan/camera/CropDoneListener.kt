package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.withActivity
import app.util.ClickBinder
import com.bx.scan.bugoo.template.scan.dao.Photo
import kotlinx.android.synthetic.main.activity_scan_photo_picture_preview.crop_view
import kotlinx.android.synthetic.main.activity_scan_photo_picture_preview.imgs_viewpager

/**
 * 完成裁剪：the cropped page replaces the current one in the edited pages, which become the result.
 */
class CropDoneListener(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        activity.withActivity {
            val photos = activity.photos ?: return@withActivity
            if (activity.cropPhoto == null) {
                activity.cropPhoto = Photo(ArrayList(photos.paths ?: mutableListOf()), photos.type, photos.title, photos.cardType, photos.level, photos.creatTime, id = photos.id)
            }
            val index = activity.imgs_viewpager.currentItem
            val bitmap = activity.crop_view.crop()
            if (bitmap != null && activity.replaceCropped(bitmap, activity.cropPhoto!!.paths!![index], index)) {
                // a list of its own: a page delete removes the page from each list once
                activity.resultPhoto = activity.cropPhoto!!.copy(paths = ArrayList(activity.cropPhoto!!.paths!!))
                activity.adapter.setList(activity.cropPhoto!!.paths)
                activity.imgs_viewpager.setCurrentItem(index, false)
            }
            activity.setCropMode(false)
        }
    }
}
