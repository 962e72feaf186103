/*
 * Shows pages as thumbnails with a checkbox each, kept in each WordsItem's isSelected flag.
 * toggleItem flips one page on its own, while selectSingle makes the given page the only selected
 * one. Taps on the checkbox come back as child clicks.
 */
package com.bx.scan.bugoo.template.scan.adapter

import com.bx.scan.bugoo.R
import android.content.Context
import android.widget.ImageView
import app.model.WordsItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JSZmChoosePictureAdapter(mcontext: Context) :
    BaseQuickAdapter<WordsItem, BaseViewHolder>(R.layout.rv_photopreview_item_zmcrop) {


    init {
        addChildClickViewIds(R.id.iv_complate_choose_select)
    }

    fun toggleItem(position : Int){
        data[position].isSelected = !data[position].isSelected
        notifyItemChanged(position)
    }

    /**
     * Clears every flag first, so at most one item is selected afterwards.
     */
    fun selectSingle(position: Int) {
        data
        for (s in data.indices) {
            data[s].isSelected = false
        }
        // The flag was just cleared, so this negation always yields true. For example, calling
        // this for an already selected page 2 still leaves page 2 selected.
        data[position].isSelected = !data[position].isSelected
        // Any row may have changed, so all rows are redrawn.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: WordsItem) {
        val imageView = holder.getView<ImageView>(R.id.iv_complate_item_img)
        Glide.with(context).load(item.path).into(imageView)
        // Both branches set the icon, so a recycled row never shows the previous item's state.
        if(item.isSelected){
            holder.setImageResource(R.id.iv_complate_choose_select,R.mipmap.icon_check)
        }else{
            holder.setImageResource(R.id.iv_complate_choose_select,R.mipmap.icon_check_uncheck)
        }
    }

}
