/*
 * Lets the user pick a city from an indexed list and returns it to the calling activity. initView
 * adds a header row, fills the list from CityRegistry.cityItems through an AlphaIndexAdapter with
 * fast scrolling, and keeps that list in cities so the click handler can map a row back to its
 * item. Tapping any row below the header puts the matching CityRegistry.cities entry into the
 * result intent, sets RESULT_OK and closes the screen. The caller must start this activity for a
 * result to receive the choice.
 */
package com.bx.scan.bugoo.template.compute

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView

import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.widget.ContactListViewImpl
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView

import app.alphaindex.AlphaIndexAdapter
import app.core.ui.main.model.data.bean.CityRegistry
import app.core.ui.main.model.data.bean.IndexedItem
import app.core.ui.main.util.StatusBarUtil

/**
 * 选择城市
 */
class SelectCityActivity : BaseActivity() {
    /**
     * The same list handed to the adapter; a clicked position minus one indexes into it.
     */
    var cities: List<IndexedItem>? = null
    override fun getLayoutId(): Int {
        return R.layout.ovu_activity_contact_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTitleView(this, findViewById<TitleView>(R.id.rl_top))
        StatusBarUtil.setLightStatusBar(this, true)
        // Inflated with a null parent, so the header root's layout params are not applied.
        val headerView = LayoutInflater.from(this).inflate(R.layout.item_hot_header, null)
        // The header occupies position 0, so every city row sits one position below its index in
        // cities.
        findViewById<ContactListViewImpl>(R.id.listview).addHeaderView(headerView)
        //设置adapter
        cities = CityRegistry.cityItems()
        val citylistAdapter = AlphaIndexAdapter(
            this@SelectCityActivity,
            R.layout.ovu_activity_contact_item, cities
        )
        findViewById<ContactListViewImpl>(R.id.listview).setFastScrollEnabled(true)
        findViewById<ContactListViewImpl>(R.id.listview).adapter = citylistAdapter
        findViewById<ContactListViewImpl>(R.id.listview).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // 第0项是列表头部，不响应点击
                    if (position == 0) {
                        return
                    }
                    val returnIntent = Intent()
                    // Subtracting one skips the header. The adapter sorted cities by pinyin, so the
                    // row's city is looked up by its id. The caller reads the result under the key
                    // CityBean, and the value must be Serializable.
                    returnIntent.putExtra("CityBean", CityRegistry.cities[cities!![position - 1].id])
                    // Setting the result just before finish delivers the chosen city to the
                    // caller's result callback.
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            }
    }

    /**
     * Left empty because all loading happens in initView.
     */
    override fun initData() {

    }
}
