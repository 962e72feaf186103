/*
 * Handles text returned by the watermark input dialog by rebuilding the activity's result photo
 * from its current photos and then either refreshing the previews or starting compression. Empty
 * text clears the result. For content type 1 with one of the listed card types, it copies the
 * paths into a new Photo, shows them in the two image views and passes them to the adapter.
 * Non-empty text copies the paths the same way, shows a shared progress dialog, and on a
 * background thread starts one Luban compression per path. Each compression reports to a
 * WatermarkCompressListener built with this callback and the path's index. Both branches assume
 * activity.photos and its paths are non-null.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.widget.ImageView
import app.ui.dialog.InputDialog
import app.core.ui.main.agreement.withActivity
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.dao.Photo
import com.bx.scan.bugoo.template.scan.dialog.ProgressDialogJS
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import top.zibin.luban.Luban

class ContentCallback(val owner: WatermarkListener) : InputDialog.OnInputListener {
    /** The watermark text last entered. */
    var content = ""

    /**
     * The text is stored in content before any branch runs, so the compression listeners, which
     * receive this callback, see the latest input.
     */
    override fun onInput(content: String) {
        this.content = content
        val activity = owner.activity
        activity.withActivity {
            if (content.isEmpty()) { // 内容为空
                // The result is cleared first, so every case that doesn't rebuild it leaves
                // resultPhoto null.
                activity.resultPhoto = null
                if (activity.contentType == 1 &&
                    ((activity.cardType ?: "").contains("身份证") ||
                        (activity.cardType ?: "")
                            .contains("户口本(双拼)") ||
                        (activity.cardType ?: "")
                            .contains("卡证(双拼)"))
                ) {
                    // 重建数据源
                    val newPaths: MutableList<String> = ArrayList()
                    // The paths go into a fresh list, so the new Photo does not share its list
                    // object with activity.photos.
                    newPaths.addAll(activity.photos!!.paths!!)
                    activity.resultPhoto = (Photo(
                            newPaths,
                            activity.photos!!.type,
                            activity.photos!!.title,
                            activity.cardType ?: "",
                            0,
                            activity.photos!!.creatTime
                        )
                    )
                    // 更新UI：第一张显示在 iv_one，其余显示在 iv_two
                    for (i in activity.resultPhoto!!
                        .paths!!
                        .indices) {
                        // Every path after the first loads into the same iv_two. With three paths,
                        // the third load replaces the second, so iv_two ends up showing the last
                        // one.
                        if (i == 0) {
                            Glide.with(activity)
                                .load(activity.resultPhoto!!
                                    .paths!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_one))
                        } else {
                            Glide.with(activity)
                                .load(activity.resultPhoto!!
                                    .paths!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_two))
                        }
                    }
                    activity.adapter.`ࢩࣥۘࣥ`(activity.resultPhoto!!.paths!!)
                } else { // 其他情况以当前照片为准
                    // Here resultPhoto stays null, and the adapter gets the current photos' own
                    // path list rather than a copy.
                    activity.adapter.`ࢩࣥۘࣥ`(activity.photos!!.paths!!)
                }
            } else { // 内容不为空
                val newPaths: MutableList<String> = ArrayList()
                newPaths.addAll(activity.photos!!.paths!!)
                activity.resultPhoto = (Photo(
                        newPaths,
                        activity.photos!!.type,
                        activity.photos!!.title,
                        activity.cardType ?: "",
                        0,
                        activity.photos!!.creatTime
                    )
                )
                activity.resultPhoto?.let {
                    val index = Ref.IntRef()
                    index.element = 0
                    // The progress dialog is created once and reused on later inputs.
                    if (activity.progressDialog == null) {
                        activity.progressDialog = ProgressDialogJS(activity)
                    }
                    activity.progressDialog!!
                        .show(activity.supportFragmentManager)
                    // index is never changed before this line, so selectedIndex is always reset to
                    // 0 here.
                    activity.selectedIndex = index.element
                    // 在后台线程中逐张压缩图片
                    thread {
                        // The loop only builds and launches one Luban job per path. Each job's
                        // listener gets its position i, for example 0 and 1 for a two-path card.
                        for (i in it.paths!!.indices) {
                            val upLoader: Luban.Builder = Luban.with(activity)
                            upLoader.load(it.paths!![i])
                            // With ignoreBy(100), Luban leaves files smaller than 100 KB
                            // uncompressed.
                            upLoader.ignoreBy(100)
                            upLoader.setCompressListener(
                                WatermarkCompressListener(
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
