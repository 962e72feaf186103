/*
 * Lists folder entities and shows only each entity's name; the two extra methods forward to the
 * base adapter's list and item-click setters.
 */
package com.bx.scan.bugoo.template.scan.adapter

import com.bx.scan.bugoo.R
import android.content.Context
import app.db.file.FileEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class JSFolderAdapter(mcontext: Context) :
        BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.item_leftfolder) {

    override fun convert(holder: BaseViewHolder, item: FileEntity) {
        holder.setText(R.id.tv_folder_name,item.name)
    }


    /**
     * Replaces the whole shown list through setList.
     */
    fun `ࢩࣥۘࣥ`(list: List<FileEntity>?) = setList(list)

    /**
     * Registers a listener for taps on whole rows.
     */
    fun `ࢩۘ؋ࣥۘۘࢩ؋`(listener: com.chad.library.adapter.base.listener.OnItemClickListener) = setOnItemClickListener(listener)
}
