/*
 * Binds each SpecialItem row: a checkbox showing checked, a name label, and an editable count
 * whose field gets an input background only when checked. Each bind first detaches the watcher
 * left on the recycled EditText and then fills the views. It then attaches a fresh watcher that
 * writes edits straight back into that row's item, and stores it in the view's tag for the next
 * bind to remove.
 */
package com.bx.scan.bugoo.template.compute.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.bean.SpecialItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpecialItemAdapter : BaseQuickAdapter<SpecialItem, BaseViewHolder>(R.layout.calculator_fixed_learn) {

    override fun convert(holder: BaseViewHolder, itemDS: SpecialItem) {
        val editText: EditText = holder.getView(R.id.edit_time)
        // Holders are recycled, so the previous bind's watcher would otherwise keep writing into
        // another row's item. It is removed before the setText below, so filling the field fires
        // no watcher.
        if (editText.tag is TextWatcher) {
            editText.removeTextChangedListener(editText.tag as TextWatcher)
        }
        val checkBox: CheckBox = holder.getView(R.id.check_accumulation)
        checkBox.isChecked = itemDS.checked
        holder.setText(R.id.tv_accumulation_fund, itemDS.name)
        holder.setText(R.id.edit_time, itemDS.count.toString())
        if (itemDS.checked) {
            holder.setBackgroundResource(R.id.edit_time, R.drawable.calc_number_input_bg)
        } else {
            // Resource 0 clears the background.
            holder.setBackgroundResource(R.id.edit_time, 0)
        }
        // Only the row at adapter position 5 hides its dashed line; every other row shows it.
        if (holder.adapterPosition == 5) {
            holder.setGone(R.id.view_dashed_line, true)
        } else {
            holder.setVisible(R.id.view_dashed_line, true)
        }
        // 根据输入内容更新数量
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                    count: Int) {
            }

            // Fires after each edit and updates itemDS.count in place, without notifying the
            // adapter.
            override fun afterTextChanged(s: Editable?) {
                val content: String = s.toString()
                if (content.isEmpty()) {
                    itemDS.count = 0
                } else {
                    val contentLength: Int = content.length
                    for (i in 0..contentLength - 1) {
                        val contentData = content[i]
                        if (contentData.equals("0")) {
                            if (i == content.length - 1) {
                                if (contentData.equals("0")) {
                                    itemDS.count = 0
                                }
                            }
                            if (i == contentLength - 1) {
                                break
                            }
                            continue
                        }
                        if (i == 0) {
                            itemDS.count = content.toInt()
                        } else {
                            // Drops the first i characters, e.g. "007" with i = 2 leaves "7".
                            val subContent = content.removeRange(0, i)
                            if (subContent.isEmpty()) {
                                itemDS.count = 0
                            } else {
                                itemDS.count = subContent.toInt()
                            }
                        }
                        break
                    }
                }
            }
        }
        editText.addTextChangedListener(textWatcher)
        // Kept so the next convert on this view can find and remove it.
        editText.setTag(textWatcher)
    }

}
