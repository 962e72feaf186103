/*
 * Shows a fixed list of deduction items in a list that does not scroll, and lets the user tap rows
 * to check or uncheck them. The adapter and the result code share the same `items` list, so each
 * tap changes the data that is later summed. Leaving by the back key or by the back icon takes the
 * same path. That path returns RESULT_OK with the number of checked items and the total of their
 * amounts.
 */
package com.bx.scan.bugoo.template.compute

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.adapter.SpecialItemAdapter
import com.bx.scan.bugoo.template.compute.bean.SpecialItem
import com.bx.scan.bugoo.ui.base.BaseActivity
import org.jetbrains.anko.startActivity

class SelectItemActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_select_item

    var adapter: SpecialItemAdapter? = null
    /**
     * The number in each entry is the amount added to "sum" when that row is checked. Every row
     * starts unchecked.
     */
    var items: ArrayList<SpecialItem> = arrayListOf(
        SpecialItem("子女教育", 1000, false),
        SpecialItem("继续教育", 400, false),
        SpecialItem("大病医疗", 0, false),
        SpecialItem("住房贷款利息", 1000, false),
        SpecialItem("住房租金", 1500, false),
        SpecialItem("赡养老人", 2000, false),
    )

    /**
     * Walks `items` once to total the checked rows. For example, checking only the 1000 and 400
     * entries returns count=2 and sum=1400. The result must be set before finish() so the caller
     * receives it.
     */
    fun finishWithResult() {
        var count = 0
        var sum = 0
        items.forEach {
            if (it.checked) {
                count++
                sum += it.count
            }
        }

        val intent = Intent()
        intent.putExtra("count", count)
        intent.putExtra("sum", sum)
        setResult(RESULT_OK, intent)

        finish()
    }

    /**
     * Back navigation also returns RESULT_OK with the current selection, so the caller never sees
     * a cancelled result from this screen.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTitleBar(this, findViewById<RelativeLayout>(R.id.rl_tax_top))
        StatusBarUtil.setStatusBarTransparent(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finishWithResult()
        }

        ClickBinder.onClick(findViewById<TextView>(R.id.tv_item_explain), object : ClickBinder.Callback {
            override fun onClicked() {
                startActivity<ItemExplainActivity>()
            }
        })

        // Vertical scrolling is turned off for this list's layout manager.
        val layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<RecyclerView>(R.id.rcv_special_item).layoutManager = layoutManager
        // The adapter is created here, so initView must run before initData. Otherwise the safe
        // calls in initData do nothing and the list stays empty.
        adapter = SpecialItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_special_item).adapter = adapter
    }

    override fun initData() {
        // The adapter gets the same list instance that finishWithResult reads. Toggling a row's
        // flag in place and then redrawing keeps the screen and the result in step.
        adapter?.setNewData(items)
        adapter?.setOnItemClickListener { adapter, view, position ->
            items[position].checked = !items[position].checked
            // `this.adapter` is needed because the lambda's first parameter is also named adapter
            // and hides the field.
            this.adapter?.notifyDataSetChanged()
        }
    }

}
