package com.bx.scan.bugoo.template.scan.adapter

import com.bx.scan.bugoo.R
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JSPhotoPreviewAdapter(mcontext: Context) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.rv_photopreview_item) {

    /**
     * Each item is a path or URI string that Glide loads.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.iv_photo_img)
        // into() replaces any earlier load on this recycled view.
        Glide.with(context).load(item).into(imageView)
    }

    /** Shows the given page list itself, so pages the preview changes in place show at once. */
    override fun setList(list: Collection<String>?) = setNewInstance(list as MutableList<String>?)

    fun `ࢩࣥۘࣥ`(list: List<String>?) = setList(list)
}
