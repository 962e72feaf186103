/*
 * Shows a list of image strings, loading each one with Glide into the row's image view. The
 * adapter keeps no selection or other state of its own.
 */
package com.bx.scan.bugoo.template.scan.adapter

import com.bx.scan.bugoo.R
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JSPhotoComplateAdapter(mcontext: Context) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.rv_photocomplate_item)
{

    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.iv_photo_img)
        // Glide ties the request to the adapter's context and replaces any earlier request on the
        // same recycled view.
        Glide.with(context).load(item).into(imageView)
    }


}
