/*
 * Shows pages as thumbnails with a checkbox each, for picking several at once. Selection lives in
 * each WordsItem's isSelected flag, so it survives row recycling. toggleItem, selectAll and
 * getSelectedIndex read and write that flag, and taps on the checkbox come back as child clicks.
 */
package com.bx.scan.bugoo.template.scan.adapter

import com.bx.scan.bugoo.R
import android.content.Context
import android.widget.ImageView
import app.model.WordsItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JSPhotoComplateChooseAdapter(mcontext: Context) :
    BaseQuickAdapter<WordsItem, BaseViewHolder>(R.layout.rv_photo_complate_choose_item) {


    init {
        addChildClickViewIds(R.id.iv_complate_choose_select)
    }

    /**
     * Sets every item to the given flag and redraws all rows, since any of them may change.
     */
    fun selectAll(boolean: Boolean) {
        data
        for (s in data.indices) {
            (data[s]).isSelected = boolean
        }
        notifyDataSetChanged()
    }

    /** The positions of the picked pages. */
    fun getSelectedIndex(): List<Int> = data.indices.filter { data[it].isSelected }

    /**
     * Flips one item and redraws only that row; a position outside the data makes the list access
     * throw.
     */
    fun toggleItem(position : Int){
        data[position].isSelected = !data[position].isSelected
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: WordsItem) {
        val imageView = holder.getView<ImageView>(R.id.iv_complate_item_img)
        Glide.with(context).load(item.path).into(imageView)
        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // checkbox look.
        if(item.isSelected){
            holder.setImageResource(R.id.iv_complate_choose_select,R.mipmap.icon_select_checkbox)
        }else{
            holder.setImageResource(R.id.iv_complate_choose_select,R.mipmap.icon_select_checkbox_normal)
        }
    }

}
