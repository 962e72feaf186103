package com.bx.scan.bugoo.template.scan.camera

import android.widget.ImageView
import app.ui.dialog.InputDialog
import app.core.common.lib.util.ActivityHelper
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import top.zibin.luban.Luban

class ContentCallback(private val owner: PreviewStep17_1) : InputDialog.OnInputListener {
    override fun onInput(content: String) {
        val activity = owner.parent.activity
        ActivityHelper.checkAndRun(activity) {
            if (content.isEmpty()) { // 内容为空
                ScanPhotoPreviewActivity.setCurrentPhoto(activity, null)
                // The photo is rebuilt only in mode 1 for card types containing one of these
                // markers. Otherwise the adapter takes the current photo's paths unchanged.
                if (ScanPhotoPreviewActivity.getMode(activity) == 1 &&
                    (ScanPhotoPreviewActivity.getCardType(activity).contains("身份证") ||
                        ScanPhotoPreviewActivity.getCardType(activity)
                            .contains("户口本(双拼)") ||
                        ScanPhotoPreviewActivity.getCardType(activity)
                            .contains("卡证(双拼)"))
                ) {
                    // 重建数据源
                    val newPaths: MutableList<String> = ArrayList()
                    // Copies the paths so the new Photo gets its own list rather than sharing the
                    // current photo's list.
                    newPaths.addAll(ScanPhotoPreviewActivity.getPhoto(activity).getImagePaths())
                    ScanPhotoPreviewActivity.addPhoto(
                        activity, Photo(
                            newPaths,
                            ScanPhotoPreviewActivity.getPhoto(activity).getType(),
                            ScanPhotoPreviewActivity.getPhoto(activity).getNumber(),
                            if (ScanPhotoPreviewActivity.getCardType(activity) == null) "" else ScanPhotoPreviewActivity.getCardType(
                                activity
                            ),
                            0,
                            ScanPhotoPreviewActivity.getPhoto(activity).getTime()
                        )
                    )
                    // 更新UI：第一张显示在 iv_one，其余显示在 iv_two
                    for (i in ScanPhotoPreviewActivity.getSecondPhoto(activity)
                        .getImagePaths()
                        .indices) {
                        // The first path goes to iv_one. Every later path is loaded into iv_two,
                        // so with more than two paths each load replaces the one before and only
                        // the last shows.
                        if (i == 0) {
                            Glide.with(activity)
                                .load(ScanPhotoPreviewActivity.getSecondPhoto(activity)
                                    .getImagePaths()[i])
                                .into(activity.findViewById<ImageView>(R.id.iv_one))
                        } else {
                            Glide.with(activity)
                                .load(ScanPhotoPreviewActivity.getSecondPhoto(activity)
                                    .getImagePaths()[i])
                                .into(activity.findViewById<ImageView>(R.id.iv_two))
                        }
                    }
                    ScanPhotoPreviewActivity.getAdapter(activity).`ࢩࣥۘࣥ`(ScanPhotoPreviewActivity.getSecondPhoto(activity).getImagePaths())
                } else { // 其他情况以当前照片为准
                    ScanPhotoPreviewActivity.getAdapter(activity).`ࢩࣥۘࣥ`(ScanPhotoPreviewActivity.getPhoto(activity).getImagePaths())
                }
            } else { // 内容不为空
                val newPaths: MutableList<String> = ArrayList()
                newPaths.addAll(ScanPhotoPreviewActivity.getPhoto(activity).getImagePaths())
                ScanPhotoPreviewActivity.setCurrentPhoto(
                    activity, Photo(
                        newPaths,
                        ScanPhotoPreviewActivity.getPhoto(activity).getType(),
                        ScanPhotoPreviewActivity.getPhoto(activity).getNumber(),
                        if (ScanPhotoPreviewActivity.getCardType(activity) == null) "" else ScanPhotoPreviewActivity.getCardType(
                            activity
                        ),
                        0,
                        ScanPhotoPreviewActivity.getPhoto(activity).getTime()
                    )
                )
                // Without a back photo, no dialog is shown and nothing is compressed.
                ScanPhotoPreviewActivity.getBackPhoto(activity)?.let {
                    // The index starts at 0 and is stored as the current index before any
                    // compression callback can fire.
                    val index = Ref.IntRef()
                    index.element = 0
                    // The progress dialog is created only when none is stored, and is reused on
                    // later inputs.
                    if (ScanPhotoPreviewActivity.getProgressFragment(activity) == null) {
                        ScanPhotoPreviewActivity.setProgressDialog(
                            activity,
                            ProgressDialogJS(activity)
                        )
                    }
                    ScanPhotoPreviewActivity.getProgressFragment(activity)
                        .show(activity.supportFragmentManager)
                    ScanPhotoPreviewActivity.setCurrentIndex(activity, index.element)
                    // 在后台线程中逐张压缩图片
                    thread {
                        for (i in it.getImagePaths().indices) {
                            val upLoader: Luban.Builder = Luban.with(activity)
                            upLoader.load(it.getImagePaths()[i])
                            // Luban leaves files under 100 KB uncompressed.
                            upLoader.ignoreBy(100)
                            // Each image gets its own listener carrying its index, so callbacks
                            // can tell the images apart.
                            upLoader.setCompressListener(
                                UploadProgressListener(
                                    this,
                                    i
                                )
                            )
                            upLoader.launch()
                        }
                    }
                }
            }
        }
    }
}
