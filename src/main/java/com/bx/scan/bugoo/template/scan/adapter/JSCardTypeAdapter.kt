/*
 * Shows card types as a single-choice list. Each row shows the type text, a status mark only on
 * the selected item, and an icon picked by matching the type text exactly. selectItem moves the
 * one selected flag across the data, and taps on the icon view come back as child clicks.
 */
package com.bx.scan.bugoo.template.scan.adapter

import com.bx.scan.bugoo.R
import android.content.Context
import app.model.CardTypeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JSCardTypeAdapter(mcontext: Context) :
        BaseQuickAdapter<CardTypeBean, BaseViewHolder>(R.layout.rv_card_type_choose_item) {
    init {
        // Registers the icon view so its taps go to the child-click listener rather than only the
        // row click.
        addChildClickViewIds(R.id.iv_card_type)
    }

    /**
     * Clears every flag and then sets only index i, so at most one item stays selected; an index
     * outside the data makes the list access throw.
     */
    fun selectItem(i: Int) {
        for (s in data.indices) {
            if (data[s].isSelected)
                data[s].isSelected = false
        }
        data[i].isSelected = true
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CardTypeBean) {
        holder.setText(R.id.tv_card_type_item, item.type)
        if(item.isSelected){
            holder.setVisible(R.id.iv_card_status,true)
        }else{
            holder.setGone(R.id.iv_card_status,true)
        }
        // A type text that matches no branch sets no image here, so the icon view keeps whatever
        // it last showed.
        when(item.type){
            "卡证" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_1)
            "身份证" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_2)
            "银行卡" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_3)
            "户口本" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_4)
            "护照" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_5)
            "驾驶证" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_6)
            "行驶证" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_7)
            "卡证(双拼)" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_8)
            "户口本(双拼)" -> holder.setImageResource(R.id.iv_card_type,R.mipmap.icon_card_type_9)
        }
    }


}
