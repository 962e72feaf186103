/*
 * Builds a first-run agreement dialog that outside touches cannot close. Its text holds two
 * tappable links, which log an analytics event and open a web page through AgreementLinks. Its
 * cancel and agree buttons report to an AgreementCallback. The companion show creates the dialog
 * for an activity, sets the callback and owner activity, and then shows it. The owner activity is
 * what the back key finishes. A callback must be set before either button is tapped.
 */
package app.account.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import app.teen.nav.Navigator
import app.util.ChannelUtils
import app.util.MmkvStore
import com.airbnb.lottie.LottieAnimationView
import com.bx.scan.bugoo.R.id
import com.blankj.utilcode.util.SpanUtils
import com.umeng.analytics.MobclickAgent
import com.bx.scan.bugoo.R

class AgreementDialog(context: Context) : Dialog(context) {

    private var callback: AgreementCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title feature has to be requested before setContentView adds content. Android
        // rejects feature requests made after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_agreement)
        setCanceledOnTouchOutside(false)

        // Clears the default window background and stretches the window to full width, while its
        // height follows the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        setupViews()
    }

    // The back key closes the owning activity; every key event is consumed
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ownerActivity is set only by the companion show. If the dialog was shown another
            // way, back does nothing, yet the key is still consumed.
            ownerActivity?.finish()
        }
        return true
    }

    fun setupViews() {
        findViewById<TextView>(id.tv_title).text = "欢迎使用" + context.getString(R.string.app_name)
        findViewById<TextView>(id.tv_agreement).highlightColor = Color.TRANSPARENT; //将高亮色设置为透明

        // Each append starts a new segment. The following setForegroundColor and setClickSpan
        // style only the segment just appended.
        val builder = SpanUtils.with(findViewById<TextView>(id.tv_agreement))
        builder.append("根据《常见类型移动互联网应用程序必要个人信息范围规定》，${context.getString(R.string.app_name)}为在线影音类APP，基本功能服务为“在线音乐播放和下载”。")
        builder.append("\n\n在您使用我们产品前，请仔细阅读")
        builder.append("《隐私政策》").setForegroundColor(Color.parseColor("#3257FF"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(p0: View) {
                    // The event is logged first, so the tap is recorded even if opening the page
                    // fails.
                    MobclickAgent.onEvent(context, "privacy")
                    AgreementLinks.showPrivacy(context)
                }

                // Runs when the link is drawn, setting the paint's color and underline for this
                // span.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#298EE7")
                    ds.isUnderlineText = true
                }
            });
        builder.append("和")
        builder.append("《用户服务协议》").setForegroundColor(Color.parseColor("#3257FF"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(p0: View) {
                    MobclickAgent.onEvent(context, "user_agreement")
                    AgreementLinks.showUserAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#298EE7")
                    ds.isUnderlineText = true
                }
            });
        builder.append("全部条款。您同意隐私政策仅代表您已了解应用提供的功能。无须个人信息，即可使用基本功能服务。")
        // create applies all appended segments and spans to the TextView passed to with. Without
        // it, the TextView shows none of them.
        builder.create()

        findViewById<TextView>(id.tv_cancel).setOnClickListener {
            // callback is dereferenced with !!, so tapping with no callback set throws. Cancel
            // does not dismiss the dialog; closing is left to the callback.
            callback!!.onCancel()
        }

        findViewById<LottieAnimationView>(id.tv_agree).setOnClickListener {
            // The callback is notified before dismiss, so it still runs while the dialog is
            // showing.
            callback!!.onAgree()
            dismiss()
        }
    }

    fun setCallback(callback: AgreementCallback?) {
        this.callback = callback
    }

    interface AgreementCallback {
        fun onAgree()
        fun onCancel()
    }

    /**
     * Both link handlers follow the same pattern. They record a flag when the channel check fails,
     * then open a web page by key and title.
     */
    object AgreementLinks {
        fun showUserAgreement(context: Context) {
            // The flag agreementDialogIsClick is written only when isChannelValid returns false.
            // With a valid channel, nothing is stored.
            if (!ChannelUtils.isChannelValid(context)) {
                MmkvStore.put("agreementDialogIsClick",true)
            }
            Navigator.openWebPage(context, "user_agreement", "用户协议", openInView = 1)
        }


        fun showPrivacy(context: Context) {
            if (!ChannelUtils.isChannelValid(context)) {
                MmkvStore.put("agreementDialogIsClick",true)
            }
            Navigator.openWebPage(context, "privacy_agreement","隐私协议", openInView = 1)
        }

    }


    companion object {
        fun show(activity: Activity?, callback: AgreementCallback?) {
            // With a null activity, dialog stays null and nothing is shown. That also makes the
            // later activity!! reachable only when activity is non-null.
            val dialog = activity?.let {
                AgreementDialog(it)
            }
            dialog?.also {
                it.setCallback(callback)
                it.ownerActivity = activity!!
                it.show()
            }
        }
    }
}
