/*
 * Shows and toggles a stored boolean under the key youngMode. initView reads the flag from SpUtils
 * and labels the button 关闭 when it is on and 开启 when it is off. It then binds the button to open a
 * TeenModeDialog that receives the current state. Only when the dialog's confirm listener fires
 * does the label flip, the flag invert and the new value get written back under the same key.
 */
package com.bx.scan.bugoo.ui.mine

import android.os.Bundle
import android.widget.TextView
import app.teen.dialog.TeenModeDialog
import app.util.ClickBinder
import app.util.SpUtils
import app.core.ui.main.util.StatusBarHelper
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView

class YoungModeActivity : BaseActivity() {

    /**
     * Cached copy of the stored flag, changed only in onConfirm together with the stored value.
     */
    private var youngMode = false

    override fun getLayoutId(): Int {
        return R.layout.activity_young_mode
    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleView = findViewById<TitleView>(R.id.title_root)
        StatusBarHelper.initTitle(this, titleView)
        StatusBarHelper.setStatusBar(this, true)

        youngMode = SpUtils.getInstance().getBoolean("youngMode", false)

        if (youngMode) {
            findViewById<TextView>(R.id.tv_btn).text = "关闭"
        } else {
            findViewById<TextView>(R.id.tv_btn).text = "开启"
        }

        ClickBinder.bind(findViewById<TextView>(R.id.tv_btn), object : ClickBinder.Callback {
            override fun onClick() {
                val dialog = TeenModeDialog(this@YoungModeActivity, youngMode)
                dialog.listener = (object : TeenModeDialog.OnConfirmListener {
                    override fun onConfirm() {
                        // The label is chosen from the old value before it is inverted: with the
                        // mode off, the button now reads 关闭 because the mode becomes on.
                        if (!youngMode) {
                            findViewById<TextView>(R.id.tv_btn).text = "关闭"
                        } else {
                            findViewById<TextView>(R.id.tv_btn).text = "开启"
                        }
                        youngMode = !youngMode
                        SpUtils.getInstance().put("youngMode", youngMode)
                    }
                })
                dialog.show()
            }
        })
    }

    override fun initListener() {

    }
}
