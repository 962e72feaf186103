/*
 * Deletes the photo on the current ViewPager2 page of ScanPhotoPreviewActivity, removing the same
 * index from the cropped and result lists so all three stay aligned by position. It then refreshes
 * the pager adapter and page counter, closes the screen when no photos remain, and otherwise
 * reloads the two preview ImageViews from the remaining paths.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.core.ui.main.agreement.runOnActivity
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R

class DeleteClickListener(private val activity: ScanPhotoPreviewActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // 删除当前页
        activity.runOnActivity {
            activity.photos?.apply {
                // This index guard means that with 2 paths and currentItem 2 nothing is removed
                // and nothing below runs.
                if (paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)

                    // 同步更新editedPhoto
                    activity.cropPhoto?.apply {
                        // The same page index is removed here only when this list is long enough,
                        // so a shorter list is left untouched.
                        if (paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }
                    // 更新savedPhoto
                    activity.resultPhoto?.apply {
                        if (paths!!.size > activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            paths!!.removeAt(activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }

                    activity.adapter.notifyDataSetChanged()
                    // 更新页码显示
                    if (paths!!.size == 0) {
                        activity.findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                        activity.finish()
                        // This leaves the apply block, so no thumbnail is loaded after finish().
                        return@apply
                    }

                    activity.findViewById<TextView>(R.id.tv_photo_number).text =
                        "${if (activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem == 0) 1 else activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem}/${paths!!.size}"
                    // Path 0 goes to iv_one and every later path to iv_two, each load replacing
                    // the one before, so with 3 paths iv_two ends up showing path 2.
                    for (i in 0 until paths!!.size) {
                        if (i == 0) {
                            Glide.with(activity).load(paths!![i]).into(activity.findViewById<ImageView>(R.id.iv_one))
                        } else {
                            Glide.with(activity).load(paths!![i]).into(activity.findViewById<ImageView>(R.id.iv_two))
                        }
                    }
                }
            }
        }

    }
}
