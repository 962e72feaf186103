/*
 * Shows a contact screen. initData sets up the title bar and status bar, and initView makes a tap
 * on the qqfz text copy a fixed number to the clipboard and confirm it with a short toast.
 */
package com.bx.scan.bugoo.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import app.core.ui.main.agreement.onViewClick
import app.core.ui.main.util.TitleBarUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView

class ContactActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        TitleBarUtils.setTitleBar(this,findViewById<TitleView>(R.id.rl_contact_top)) // 设置标题栏
        TitleBarUtils.setStatusBarLight(this, true) // 设置状态栏图标颜色
    }

    override fun initView() {
        findViewById<TextView>(R.id.qqfz).onViewClick {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The new plain-text clip labelled Label replaces whatever primary clip the clipboard
            // held before.
            cm.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            // The toast is built with the application context, not the activity.
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.contact_activity
    }

}
