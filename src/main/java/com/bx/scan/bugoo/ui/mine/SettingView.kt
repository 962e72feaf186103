/*
 * Builds the "mine" settings panel: it inflates a fixed layout, loads an ad into its container,
 * and wires each row to a dialog, manager or activity. Rows that touch preferences, feedback or
 * updates run their action only through runAfterAgree. Preferences are read and written through
 * SpUtils under the keys "push" and "youngMode". The account-cancel flow ends with a delayed
 * runnable on a main-thread Handler that clears state and exits the app. Every action casts the
 * view's context to Activity.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundLinearLayout
import app.common.manager.AppManager
import app.core.ui.main.agreement.AgreementStore
import app.core.ui.main.agreement.loadAd
import app.core.ui.main.agreement.runAfterAgree
import app.account.dialog.CancelAccountDialog
import app.account.dialog.DownloadDialog
import app.account.dialog.PrivacyRevokeDialog
import app.util.AppUtils
import app.util.ClickBinder
import app.util.SpUtils
import app.util.ToastUtil
import app.util.ChannelUtils
import kotlinx.coroutines.Job

/**
 * Secondary constructors pass a null AttributeSet and style 0, so all paths reach the init block
 * with the same inflate-then-wire order.
 */
class SettingView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RoundLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily on the first click of rl_delete_user with mode 0, then reused for later
     * clicks.
     */
    private var cancelAccountDialog: CancelAccountDialog? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Kotlin runs this block before the property initializers declared below it, so runnable and
     * handler are still unset here. initViews only registers listeners that read them later, on
     * click.
     */
    init {
        inflateLayout()
        initViews()
    }

    fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_setting_view, this)
    }

    /**
     * Looked up on each access and not cached; it is the same container that initViews passes to
     * loadAd.
     */
    val adViewGroup: ViewGroup
        get() = findViewById<FrameLayout>(R.id.fl_container)

    /**
     * 更新未成年模式开启状态
     */
    fun updateYoungModeState() {
        // Defaults to false, so a missing key shows the off state. initViews does not call this
        // method, so the label keeps its layout text until a caller invokes it.
        if (SpUtils.instance().getBoolean("youngMode", false)) {
            findViewById<TextView>(R.id.tv_young_mode_state).text = "已开启"
        } else {
            findViewById<TextView>(R.id.tv_young_mode_state).text = "未开启"
        }
    }

    fun initViews() {
        // The context must be an Activity or this cast throws during construction; the same holds
        // for every later cast in this view.
        loadAd(context as Activity, findViewById<FrameLayout>(R.id.fl_container))
        findViewById<TextView>(R.id.iv_update_right).text = "V ${AppUtils.versionName()}"
        //push
        findViewById<CheckBox>(R.id.cb_push).isChecked =
            SpUtils.instance().getBoolean("push", false)
        // The new state is written to "push" only if runAfterAgree runs the block.
        findViewById<CheckBox>(R.id.cb_push).setOnCheckedChangeListener { buttonView, isChecked ->
            runAfterAgree(context as Activity) {
                findViewById<CheckBox>(R.id.cb_push).isChecked = isChecked
                SpUtils.instance().putBoolean("push", isChecked)
            }
        }

        findViewById<LinearLayout>(R.id.rl_setting).visibility = View.GONE
        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_setting), object : ClickBinder.OnClickListener {
            override fun onClick() {
                runAfterAgree(context as Activity) {
                }
            }
        })
        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_xy), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 用户协议
                UserAgreementCallback(this@SettingView).onClick()
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_ys), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 隐私协议
                PrivacyAgreementCallback(this@SettingView).onClick()
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.icon_gy_user), object : ClickBinder.OnClickListener {
            override fun onClick() {
                CustomerServiceManager.show(context as Activity)
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_yjfk_mine), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 意见反馈
                runAfterAgree(context as Activity) {
                    FeedBackManager.show(context as Activity)
                }
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_update), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 检查更新
                runAfterAgree(context as Activity) {
                    UpdateCheckCallback(this@SettingView).onClick()
                }
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_sdk), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // SDK信息
                SdkListCallback(this@SettingView).onClick()
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_detailed), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 功能详解
                FunctionDetailDialog(context as Activity).show()
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_delete_user), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 注销帐号
                if (cancelAccountDialog == null) {
                    // Mode 0 here, while showCancelAccountDialog uses mode 1 on a separate field,
                    // so the two rows never share a dialog instance.
                    cancelAccountDialog = CancelAccountDialog(context, 0)
                    cancelAccountDialog!!.setOnClickListen(object : CancelAccountDialog.OnConfirmListener {
                        override fun onConfirm() = showCancelAccountDialog()
                    })
                }
                cancelAccountDialog!!.show()
            }
        })


        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_young_mode), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 未成年模式
                ModelActivity.go(context as Activity, true)
            }
        })

        // The hidden row keeps the listener bound below, but it cannot be clicked while it is
        // GONE.
        if (ChannelUtils.hidesAccountCancel(context as Activity)) {
            findViewById<LinearLayout>(R.id.rl_delete).visibility = View.GONE
        }

        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_delete), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // 注销帐号
                showCancelAccountDialog()
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_revoke), PrivacyRevokeCallback(this))
        ClickBinder.bind(findViewById<LinearLayout>(R.id.rl_about), object : ClickBinder.OnClickListener {
            override fun onClick() {
                context.startActivity(Intent(context, AboutUsActivity::class.java))
            }
        })
    }



    private var accountCancelDialog: CancelAccountDialog? = null;
    /**
     * The dialog is built once with mode 1, and its confirm listener is set again on every call.
     * Repeated calls replace the listener and do not stack listeners.
     */
    fun showCancelAccountDialog(){
        if (accountCancelDialog == null) {
            accountCancelDialog = CancelAccountDialog(context, 1)
        }
        accountCancelDialog!!.setOnClickListen(object :CancelAccountDialog.OnConfirmListener{
            override fun onConfirm() {
                ToastUtil.show("已注销，3s后将自动退出应用")
                // After 3000 ms on the main looper, runnable clears state and exits. A second
                // confirm within that window queues a second post, and the first run removes it.
                exitHandler.postDelayed(exitRunnable,3000)
            }
        })
        accountCancelDialog!!.show()
    }

    var updateJob: Job? = null
    var revokeDialog:PrivacyRevokeDialog? = null
    var downloadDialog:DownloadDialog? = null
    /**
     * Clears the agreement, forces "push" to false, then asks AppManager to exit.
     */
    val exitRunnable = object :Runnable{
        override fun run() {
            // Removing all callbacks first drops any duplicate delayed exit still queued.
            exitHandler.removeCallbacksAndMessages(null)
            AgreementStore.setAgreed(false)
            SpUtils.instance().putBoolean("push", false)
            AppManager.instance().exitApp()
        }
    }
    /**
     * Bound to the main looper, so exitRunnable always runs on the UI thread whichever thread posts
     * it.
     */
    var exitHandler = Handler(Looper.getMainLooper())
}
