package com.bx.scan.bugoo.template.scan.camera

import app.core.ui.main.agreement.withActivity
import app.util.ClickBinder
import com.bx.scan.bugoo.template.scan.dao.Photo

/**
 * 旋转 (two-sided cards): pages through a copy of the two sides, which RotatePhotoItemCallback turns
 * and RotateDoneCallback keeps.
 */
class ToLeftOneListener(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        activity.withActivity {
            val source = activity.resultPhoto ?: activity.photos ?: return@withActivity
            activity.cropPhoto = Photo(ArrayList(source.paths ?: mutableListOf()), source.type, source.title, source.cardType, source.level, source.creatTime, id = source.id)
            activity.adapter.setList(activity.cropPhoto!!.paths)
            activity.showPhotoPager()
        }
    }
}
