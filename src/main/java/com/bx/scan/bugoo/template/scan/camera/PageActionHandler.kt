/*
 * Routes page actions from ScanIdentifyTextDialog to ScanPhotoPreviewActivity: 0 deletes the
 * current photo, 1 saves, 3 and 4 move the pager back or forward, and other codes do nothing. In
 * edit mode, saving returns the photos straight to the caller. Otherwise it stores them as a new
 * FileEntity through the view model and closes the screen once saveResult reports the matching
 * tag. Both save paths set the MMKV flag isrefresh before handing back a result and calling
 * finish().
 */
package com.bx.scan.bugoo.template.scan.camera

import com.bx.scan.bugoo.template.scan.utils.insertFile
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.core.ui.main.agreement.runSaveAction
import app.db.file.FileEntity
import app.util.MmkvStore
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import com.bx.scan.bugoo.template.scan.dialog.ScanIdentifyTextDialog
import com.google.gson.Gson

/**
 * 处理页面操作（翻页、保存等）
 */
class PageActionHandler(
    private val activity: ScanPhotoPreviewActivity,
    private val mode: Int
) : ScanIdentifyTextDialog.PageActionListener {

    override fun onPageAction(action: Int) {
        if (action == 0) {
            activity.deleteCurrentPhoto()
        }
        if (action == 1) {
            activity.runSaveAction {
                activity.photos?.apply {
                    // The progress dialog is created on the first save and reused on later ones.
                    if (activity.progressDialog == null) {
                        activity.progressDialog = ProgressDialogJS(activity)
                    }
                    activity.progressDialog!!.show(activity.supportFragmentManager)
                    // Edit mode skips the database: it returns the result list if there is one,
                    // otherwise the photos object itself, with result code 1009.
                    if (activity.isEdit) {
                        activity.progressDialog?.dismiss()
                        MmkvStore.put("isrefresh", true)
                        val intent = Intent()
                        if (activity.resultPhoto != null) {
                            intent.putExtra("photos", activity.resultPhoto)
                        } else {
                            intent.putExtra("photos", this)
                        }
                        activity.setResult(1009, intent)
                        activity.finish()
                    } else {
                        activity.copiedCount = 0
                        val fileEntity = FileEntity()
                        val nowTime = System.currentTimeMillis()
                        // 固定非加密
                        fileEntity.isEncrypted = false

                        // The entity's folder is the photos object's id. Its name is fileTitle,
                        // falling back to the photos title, and its content is remark or an empty
                        // string.
                        fileEntity.folderId = id
                        fileEntity.createTime = nowTime
                        fileEntity.state = 0
                        fileEntity.name = activity.fileTitle ?: title
                        fileEntity.content = activity.remark ?: ""

                        val imageList = mutableListOf<String>()
                        // Every path is copied in order, which leaves copiedCount equal to the
                        // number of paths, for example 3 for three paths.
                        run foreachImageList@{
                            paths!!.forEachIndexed { index, item ->
                                imageList.add(item)
                                activity.copiedCount = index + 1
                            }
                        }
                        // The images field holds the paths as a JSON array string.
                        val imagesJson = Gson().toJson(imageList)
                        fileEntity.images = imagesJson
                        activity.viewModel.insertFile("save_insert", fileEntity)
                        // Only a saveResult value equal to the tag passed to insertFile ends the
                        // save; any other value is ignored.
                        activity.viewModel.saveResult.observe(activity, Observer {
                            if (it == "save_insert") {
                                activity.progressDialog?.dismiss()
                                MmkvStore.put("isrefresh", true)

                                val intent = Intent()
                                // Mode 1 returns 999 with no extras, and mode 4 returns 999 with
                                // the photos. Any other mode finishes without setting a result.
                                // Inside this Observer lambda, this is still the photos receiver
                                // of apply.
                                if (mode == 1) {
                                    activity.setResult(999, intent)
                                } else if (mode == 4) {
                                    if (activity.resultPhoto != null) {
                                        intent.putExtra("photos", activity.resultPhoto)
                                    } else {
                                        intent.putExtra("photos", this)
                                    }
                                    activity.setResult(999, intent)
                                }
                                activity.finish()
                            }
                        })
                    }
                }
            }
        }
        if (action == 3) {
            // ViewPager2 clamps the requested index to its item range, so going back from page 0
            // stays on page 0 and going forward from the last page stays there.
            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1)
        }
        if (action == 4) {
            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1)
        }
    }
}
