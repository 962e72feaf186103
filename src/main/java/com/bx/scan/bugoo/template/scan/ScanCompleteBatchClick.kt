/*
 * Drives the batch-selection mode of the scan result screen from the right title button. When the
 * button reads 批量, it swaps the page view for a selectable list, rewrites the title bar, hides the
 * bottom bar and shows delete. It also rebuilds the activity's items and selectedCount from the
 * photo paths. Any other label is treated as select all. The activity's items, selectedCount and
 * chooseAdapter are shared state that this class writes, and the select-all branch expects items
 * to have been built by an earlier batch entry.
 */
package com.bx.scan.bugoo.template.scan

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ui.main.agreement.withStoragePermission
import app.model.WordsItem
import com.bx.scan.bugoo.R

class ScanCompleteBatchClick(private val activity: ScanCompleteActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val rightTv = activity.findViewById<TextView>(R.id.tv_right)
        val rightContent = rightTv.text.toString()
        val accessToken = rightContent.trim()
        // Only the exact trimmed label 批量 enters batch mode. Entering sets the label to 全选, so the
        // next click takes the else branch.
        if (accessToken.toString().equals("批量")) {
            withStoragePermission(activity) {
                val recyclerView = activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
                recyclerView.visibility = View.VISIBLE
                val relativeLayout = activity.findViewById<RelativeLayout>(R.id.rly_photo)
                relativeLayout.visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_left).text = "取消"
                activity.findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_title).text = "已选择0项"
                activity.findViewById<TextView>(R.id.tv_right).text = "全选"
                val linearLayout = activity.findViewById<LinearLayout>(R.id.ly_buttom)
                linearLayout.visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.ry_photo_choose).adapter = activity.chooseAdapter
                // The counter and item list restart from empty on every entry, so selections from
                // an earlier batch session do not carry over.
                activity.selectedCount = 0
                activity.items = ArrayList()
                val images: List<String>? = activity.photo!!.paths
                // A null path list leaves items empty, which gives an empty selectable list.
                if (images != null) {
                    for (i in images.indices) {
                        val wordsItem = WordsItem()
                        wordsItem.path = (images[i])
                        wordsItem.isSelected = (false)
                        activity.items.add(wordsItem)
                    }
                }
                activity.chooseAdapter.setNewData(activity.items)

                // The listener is set again on each entry into batch mode and reacts only to a
                // row's select icon.
                activity.chooseAdapter.setOnItemChildClickListener { madapter, view, position ->
                    if (view.id == R.id.iv_complate_choose_select) {
                        activity.chooseAdapter.toggleItem(position)
                        // The flag is read after toggleItem, so the count follows the row's new
                        // state. For example, selecting two rows and then unselecting one leaves
                        // 1.
                        if (activity.items[position].isSelected) {
                            activity.selectedCount++
                        } else {
                            activity.selectedCount--
                        }
                        activity.findViewById<TextView>(R.id.tv_title).text = "已选择图片${activity.selectedCount}张"
                    }
                }
            }
        } else {
            // 全选
            activity.selectedCount = activity.items.size
            activity.findViewById<TextView>(R.id.tv_title).text = "已选择${activity.selectedCount}项"
            activity.chooseAdapter.selectAll(true)
        }

    }
}
