package com.bx.scan.bugoo.ui

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ui.main.agreement.pinWidget
import app.ui.notify.BannerNotification
import app.util.ClickBinder
import com.bx.scan.bugoo.notify.ForegroundService
import com.bx.scan.bugoo.notify.NotifyReceiver
import com.bx.scan.bugoo.notify.clear_activity_action
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity

/**
 * The main screen: three tabs (scan, tools, mine), each a fragment that ClickBinder.createFragment
 * makes from its class name; a tab shows its fragment and hides the others. It starts the resident
 * notification (with its refresh receiver) and offers the home-screen widget; leaving it clears the
 * activities and shows the banner notification.
 */
open class BaseMainActivity : BaseActivity() {

    private val tabs = arrayOf(
        "com.bx.scan.bugoo.template.scan.ScanFragment" to "scan",
        "com.bx.scan.bugoo.template.document.ToolsFragment" to "tools",
        "com.bx.scan.bugoo.ui.mine.SettingFragment" to "mine"
    )
    private val tabViews = intArrayOf(R.id.tab_scan, R.id.tab_tools, R.id.tab_mine)

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        tabViews.forEachIndexed { index, id ->
            findViewById<TextView>(id).setOnClickListener { selectTab(index) }
        }
        selectTab(0)
    }

    override fun initData() {
        ContextCompat.startForegroundService(this, Intent(this, ForegroundService::class.java))
        if (NotifyReceiver.receiver == null) {
            NotifyReceiver.receiver = NotifyReceiver()
            ContextCompat.registerReceiver(applicationContext, NotifyReceiver.receiver,
                IntentFilter(clear_activity_action), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        pinWidget(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            sendBroadcast(Intent(clear_activity_action).setPackage(packageName))
            BannerNotification.show(applicationContext)
        }
    }

    /** Shows tab index, making its fragment on first use. */
    fun selectTab(index: Int) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        tabs.forEachIndexed { i, (name, key) ->
            val tag = "tab_$key"
            val fragment = manager.findFragmentByTag(tag)
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.fl_main_container, ClickBinder.createFragment(name, key), tag)
                } else {
                    transaction.show(fragment)
                }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
            findViewById<TextView>(tabViews[i]).isSelected = i == index
        }
        transaction.commitNow()
    }
}
