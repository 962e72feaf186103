/*
 * Collects feedback text, an 11-character contact number and a category picked from a radio group,
 * then packs them into a FeedbackBean and passes it to FeedbackViewModel.getFeedback. The radio
 * listener writes the category to feedbackType, and the commit click reads it from there. When the
 * view model's feedback LiveData emits a string, observeData shows it as a toast and closes the
 * activity. A separate link opens a reusable dialog that copies a fixed string to the clipboard.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.bean.FeedbackBean
import com.bx.scan.bugoo.ui.base.BaseVMActivity
import com.bx.scan.bugoo.view.TitleView
import com.bx.scan.bugoo.view.roundview.RoundTextView
import com.bx.scan.bugoo.vm.FeedbackViewModel
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.util.AppUtils
import app.util.ColorUtils
import app.util.DeviceUtils
import app.core.ui.main.util.StatusBarUtil
import app.util.StringUtil
import app.util.ToastUtil

class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {
    /**
     * Created on the first showCopyDialog call and kept for later calls. Its content and listeners
     * are set again on every call.
     */
    private var copyDialog: Dialog? = null

    private fun showCopyDialog() {
        if (copyDialog == null) {
            copyDialog = Dialog(this, R.style.Theme_Light_Dialog)
        }
        // setContentView runs each time the dialog is shown, so the views looked up below belong
        // to a newly inflated layout and get fresh listeners.
        copyDialog!!.setContentView(R.layout.scan_call_warn_dialog)
        copyDialog!!.findViewById<View>(R.id.iv_close)
            .setOnClickListener(View.OnClickListener {
                copyDialog!!.dismiss()
            })
        copyDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener(View.OnClickListener {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Replaces the primary clip with the fixed text "100000000" under the label "Label",
            // overwriting whatever the user had copied.
            val clip = ClipData.newPlainText("Label", "100000000")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        })
        // Tapping outside the dialog also dismisses it, in addition to the close icon.
        copyDialog!!.setCanceledOnTouchOutside(true)
        copyDialog!!.show()
    }

    override fun observeData() {
        // Every emission, including null, is shown as a toast and then ends the activity. A single
        // response to a submit therefore closes the screen, whatever its text.
        viewModel.feedback.observe(this, Observer { result: String? ->
            ToastUtil.showToast(result)
            finish()
        })
    }

    /**
     * Starts at 1, the value for rb_jy, so a submit before any radio change sends 1. The listener
     * maps rb_jy to 1, rb_ts to 2, rb_gz to 3 and rb_qt to 99.
     */
    var feedbackType: Int = 1

    override fun createViewModel(): FeedbackViewModel {
        // Resolved through Koin with no qualifier and no parameters.
        return getViewModel(FeedbackViewModel::class, null, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = findViewById<TitleView>(R.id.title_root)
        StatusBarUtil.initTitleBar(this, title)
        StatusBarUtil.initStatusBar(this)
        val et_idea = findViewById<EditText>(R.id.et_idea)
        et_idea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(value: CharSequence, start: Int, before: Int, count: Int) {
                val len = findViewById<EditText>(R.id.et_idea).text.length
                // Only shows a warning and never truncates. Because it checks on every change, the
                // toast appears when the 200th character is typed and again on each later edit
                // while the length stays at 200 or more.
                if (len >= 200) ToastUtil.showToast("已达到最大输入限制")
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        val et_phone = findViewById<EditText>(R.id.et_phone)
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(value: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        val rg_feedback = findViewById<RadioGroup>(R.id.rg_feedback)
        rg_feedback.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                val rbJy = findViewById<RadioButton>(R.id.rb_jy)
                // All four buttons are reset to grey #888888 first, so only the newly checked one
                // ends up dark #383838. An id outside these four leaves every button grey and
                // feedbackType unchanged.
                rbJy.textColor = ColorUtils.parseColor("#888888")
                val rbTs = findViewById<RadioButton>(R.id.rb_ts)
                rbTs.textColor = ColorUtils.parseColor("#888888")
                val rbGz = findViewById<RadioButton>(R.id.rb_gz)
                rbGz.textColor = ColorUtils.parseColor("#888888")
                val rbQt = findViewById<RadioButton>(R.id.rb_qt)
                rbQt.textColor = ColorUtils.parseColor("#888888")
                when (checkedId) {
                    R.id.rb_jy -> {
                        feedbackType = 1
                        val rbJy = findViewById<RadioButton>(R.id.rb_jy)
                        rbJy.textColor = ColorUtils.parseColor("#383838")
                    }

                    R.id.rb_ts -> {
                        feedbackType = 2
                        val rbTs = findViewById<RadioButton>(R.id.rb_ts)
                        rbTs.textColor = ColorUtils.parseColor("#383838")
                    }

                    R.id.rb_gz -> {
                        feedbackType = 3
                        val rbGz = findViewById<RadioButton>(R.id.rb_gz)
                        rbGz.textColor = ColorUtils.parseColor("#383838")
                    }

                    R.id.rb_qt -> {
                        feedbackType = 99
                        val rbQt = findViewById<RadioButton>(R.id.rb_qt)
                        rbQt.textColor = ColorUtils.parseColor("#383838")
                    }
                }
            }
        })
        val tv_commit = findViewById<RoundTextView>(R.id.tv_commit)
        tv_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                // Only the length is checked, not the digits. For example, eleven letters pass,
                // while a ten-digit number is rejected.
                if (phone.length != 11) {
                    ToastUtil.showToast("请输入正确的手机号码")
                    return
                }
                val content = findViewById<EditText>(R.id.et_idea).text.toString()
                val phoneNum = findViewById<EditText>(R.id.et_phone).text.toString()
                // trim with it <= ' ' strips leading and trailing spaces and control characters,
                // so content made only of blanks counts as empty.
                if (StringUtil.isEmpty(content.trim { it <= ' ' }) || StringUtil.isEmpty(phoneNum.trim { it <= ' ' })
                    || findViewById<EditText>(R.id.et_phone).text.toString().length != 11
                ) {
                    ToastUtil.showToast("反馈内容或者联系人不能为空")
                    return
                }
                val feedbackBean = FeedbackBean()
                // The same fixed appSource literal is sent with every submission.
                feedbackBean.appSource = "bgsm"
                feedbackBean.appVersion = AppUtils.getAppVersionName()
                feedbackBean.deviceId = DeviceUtils.getDeviceId()
                // Content and contact are trimmed the same way they were validated above, so the
                // server receives the checked values.
                feedbackBean.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                feedbackBean.contactInformation =
                    findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                feedbackBean.feedbackType = feedbackType
                // The result is not handled here. The response comes back through the feedback
                // LiveData observed in observeData.
                viewModel.getFeedback(feedbackBean)
            }
        })
        val tv_lxkf = findViewById<TextView>(R.id.tv_lxkf)
        tv_lxkf.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each click shows the same dialog instance and binds its content again.
                showCopyDialog()
            }
        })
    }

}
