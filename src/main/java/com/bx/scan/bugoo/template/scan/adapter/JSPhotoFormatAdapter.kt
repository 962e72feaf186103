/*
 * Shows image items as rows with a Glide thumbnail, the item's name, its size text and a date. The
 * date is worked out from the file at the item's path each time a row binds.
 */
package com.bx.scan.bugoo.template.scan.adapter

import android.content.Context
import android.widget.ImageView
import app.core.ui.main.album.data.model.ImageItem
import app.util.DateUtil
import com.bx.scan.bugoo.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File

class JSPhotoFormatAdapter(mcontext: Context) :
        BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.rv_photoformat_item) {

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        val imageView = holder.getView<ImageView>(R.id.iv_complate_item_img)
        Glide.with(context).load(item.path).into(imageView)
        holder.setText(R.id.tv_photoformat_time, item.name)
        holder.setText(R.id.tv_photoformat_size, item.size)
        // The date does not come from a stored field of the item: DateUtil.formatFileTime receives
        // a File built from the path.
        holder.setText(R.id.tv_photoformat_date, DateUtil.formatFileTime(File(item.path)))
    }


}
