/*
 * Lists a repayment schedule, one row per period, showing each item's principal, interest, total
 * and balance.
 */
package com.bx.scan.bugoo.template.compute.mortgage

import com.bx.scan.bugoo.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.core.ui.main.model.data.bean.RepaymentItem

class QMMortgageMonthAdapter : BaseQuickAdapter<RepaymentItem, BaseViewHolder>(R.layout.calculator_qm_mortgage_month_item) {
    /** Shows the given schedule. */
    fun `ࢩࣥۘࣥ`(items: MutableList<RepaymentItem>) = setList(items)

    override fun convert(holder: BaseViewHolder, item: RepaymentItem) {
        // The period number is position + 1, so the first row reads 第1期.
        holder.setText(R.id.month_item, "第" + (holder.adapterPosition + 1) + "期")
        // 本期本金
        holder.setText(R.id.pay_period, String.format("%.2f",
                item.principal * 10000))
        // 本期利息
        holder.setText(R.id.pay_interest, String.format("%.2f",
                item.interest * 10000))
        // 每月还款
        holder.setText(R.id.pay_total, String.format("%.2f",
                item.total * 10000))
        // Like the fields above, balance is scaled by 10000 and shown with two decimals, e.g.
        // 0.1234 becomes "1234.00".
        holder.setText(R.id.pay_remain, String.format("%.2f",
                item.balance * 10000))
    }
}
