/*
 * Lets the user choose a target image format from radio buttons split across two RadioGroups,
 * hiding the button for the image's current format. Each button's click handler stores its trimmed
 * label in result and clears the other group, so only one button looks checked across both groups.
 * Confirm passes result to the FormatListener and dismisses the dialog, or shows a toast if
 * nothing was chosen. The layout's fl_container is also filled through addToContainer using the
 * hosting activity.
 */
package app.cache

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.core.ui.main.agreement.addToContainer
import app.mode.ui.BaseDialog
import app.util.ToastUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView

class FormatDialog(context: Context, private val format: String?) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_select_format
    /**
     * Starts empty, so pressing confirm before any button is clicked shows the toast instead of
     * calling the listener.
     */
    private var result: String? = ""
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "目标格式"
        findViewById<RoundTextView>(R.id.tv_cancle).setOnClickListener{
            dismiss()
        }
        // the current format of the image is not offered as a target
        when (format) {
            "bmp" ->{
                // Matching is exact and lower-case, so null, "JPG" or "jpeg" leave every button
                // visible.
                findViewById<RadioButton>(R.id.rb_bmp).visibility = View.GONE
            }
            "png" ->{
                findViewById<RadioButton>(R.id.rb_png).visibility = View.GONE
            }
            "gif" ->{
                findViewById<RadioButton>(R.id.rb_gif).visibility = View.GONE
            }
            "jpg" ->{
                findViewById<RadioButton>(R.id.rb_jpg).visibility = View.GONE
            }
            "heic" ->{
                findViewById<RadioButton>(R.id.rb_heic).visibility = View.GONE
            }
            "webp" ->{
                findViewById<RadioButton>(R.id.rb_webp).visibility = View.GONE
            }
        }
        // jpg, png, bmp and webp clear rg_format_two, while heic, gif and auto clear
        // rg_format_one. A RadioGroup only unchecks siblings inside itself, so this keeps a single
        // checked button across both groups.
        findViewById<RadioButton>(R.id.rb_jpg).setOnClickListener {
            result = findViewById<RadioButton>(R.id.rb_jpg).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_two).clearCheck()
        }
        findViewById<RadioButton>(R.id.rb_png).setOnClickListener {
            result = findViewById<RadioButton>(R.id.rb_png).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_two).clearCheck()
        }

        findViewById<RadioButton>(R.id.rb_bmp).setOnClickListener {
            result = findViewById<RadioButton>(R.id.rb_bmp).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_two).clearCheck()
        }

        findViewById<RadioButton>(R.id.rb_webp).setOnClickListener {
            result = findViewById<RadioButton>(R.id.rb_webp).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_two).clearCheck()
        }


        findViewById<RadioButton>(R.id.rb_heic).setOnClickListener {
            result = findViewById<RadioButton>(R.id.rb_heic).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_one).clearCheck()
        }

        findViewById<RadioButton>(R.id.rb_gif).setOnClickListener {
            result = findViewById<RadioButton>(R.id.rb_gif).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_one).clearCheck()
        }
        // The auto button's label is stored the same way, so the listener receives that text
        // rather than a file extension.
        findViewById<RadioButton>(R.id.rb_auto).setOnClickListener {
            result = findViewById<RadioButton>(R.id.rb_auto).text.toString().trim()
            findViewById<RadioGroup>(R.id.rg_format_one).clearCheck()
        }
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener{
            // The listener is read at click time, so it may be set any time before confirm. With
            // no listener, confirm does nothing, not even the toast.
            listener?.let {
                if(result.isNullOrEmpty()){
                    ToastUtil.show("请选择转换格式")
                }else{
                    it.onFormatSelected(result!!)
                    dismiss()
                }
            }
        }

        // mContext must be an Activity: another Context type throws ClassCastException, and null
        // throws at the non-null assertion.
        val activity = (mContext as Activity?)!!
        val container = findViewById<android.widget.FrameLayout>(R.id.fl_container)
        addToContainer(activity, container, 1)

    }

    override fun getTopView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    interface FormatListener {
        fun onFormatSelected(format: String)
    }

    /**
     * The private setter means only setFormatListener can assign the listener from outside the
     * class.
     */
    var listener: FormatListener? = null
        private set

    fun setFormatListener(onClickListen: FormatListener) {
        listener = onClickListen
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }
}
