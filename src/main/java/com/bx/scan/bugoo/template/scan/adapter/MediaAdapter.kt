/*
 * Binds a list of media files to grid cells, loading each image with Glide and tracking at most
 * one selected item by its id. Tapping a cell's select icon calls toggleSelection, which updates
 * selectedId and asks the list to redraw only the affected rows. That makes convert run again and
 * set each icon's selected state from selectedId, and findSelectedItem maps that id back to the
 * item in the current data.
 */
package com.bx.scan.bugoo.template.scan.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.scan.repository.media.scan.MediaScanner

class MediaAdapter(mcontext: Context) :
    BaseQuickAdapter<MediaScanner.MediaFile, BaseViewHolder>(R.layout.template_adapter_media, null) {
    private var mContext: Context = mcontext
    private var selectedId: Long? = null //选中的照片

    override fun convert(holder: BaseViewHolder, item: MediaScanner.MediaFile) {
        Glide.with(mContext).load(item.uri).into(holder.getView<ImageView>(R.id.ivImage))
        var ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        // Set on every bind so a recycled view never keeps a stale mark from another item.
        ivSelect.isSelected = selectedId != null && item.id == selectedId

        ivSelect.setOnClickListener {
            toggleSelection(item)   //设置切换
        }
    }

    //找到选择的图片元素
    fun findSelectedItem(): MediaScanner.MediaFile? {
        return selectedId?.let { id -> data.find { it.id == id } }
    }

    //设置点击的照片
    fun toggleSelection(item: MediaScanner.MediaFile) {
        val previousId = selectedId
        // 如果点击的是同一个元素，则取消选中
        if (selectedId == item.id) {
            selectedId = null
            val position = data.indexOfFirst { it.id == previousId }
            notifyItemChanged(position)
            return
        }
        // 更新选中的id
        selectedId = item.id
        // 找到之前选中的项，并刷新它的状态
        previousId?.let { id ->
            val previousPosition = data.indexOfFirst { it.id == id }
            notifyItemChanged(previousPosition)
        }
        // 找到当前选中的项，并刷新它的状态
        val currentPosition = data.indexOf(item)
        notifyItemChanged(currentPosition)

    }

}
