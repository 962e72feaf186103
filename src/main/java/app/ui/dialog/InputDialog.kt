/*
 * Shows a single-line text input dialog with a title, an optional hint and optional preset text,
 * and passes the trimmed entry to an OnInputListener on confirm. The constructor only stores the
 * three strings. initView wires the cancel and confirm buttons, then calls setData to copy the
 * strings into the views and pick a length limit from the title. setData can be called again later
 * to refill a built dialog. On confirm, each title decides whether empty input is refused with a
 * toast, accepted or ignored.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.mode.ui.BaseDialog
import app.core.ui.main.agreement.adjustLayout
import app.util.ClickBinder
import app.util.ToastUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView

class InputDialog : BaseDialog {

    var inputListener: OnInputListener? = null
        private set
    private var title: String? = null
    private var hint: String? = null
    private var text: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_input
    }

    override fun getAnimation(): Nothing? {
        return null
    }

    override fun getDialogTheme(): Nothing? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    /**
     * A null hint or text is skipped by setData, so the layout's own value stays.
     */
    constructor(context: Context, title: String, hint: String? = null, text: String? = null) : super(context) {
        this@InputDialog.title = title
        this@InputDialog.hint = hint
        this@InputDialog.text = text
    }

    fun setData(title: String?, hint: String?, text: String?) {
        this@InputDialog.title = title
        this@InputDialog.hint = hint
        this@InputDialog.text = text
        updateInputFilter()
        if (title != null) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (hint != null) {
            findViewById<EditText>(R.id.tv_content).hint = hint
        }
        if (text != null) {
            findViewById<EditText>(R.id.tv_content).setText(text)
            // Puts the caret after the preset text, e.g. "report" gives selection 6.
            findViewById<EditText>(R.id.tv_content).setSelection(text.length)
        }
    }

    /**
     * The limit is chosen by title substring and the first match wins: 30 characters for 添加水印, 8
     * for 新建文件夹, otherwise 25. A title containing both keywords gets 30. The whole filters array
     * is replaced each time.
     */
    fun updateInputFilter(){
        if (title?.contains("添加水印") == true) {
            findViewById<EditText>(R.id.tv_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        }else if (title?.contains("新建文件夹") == true) {
            findViewById<EditText>(R.id.tv_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
        }else{
            findViewById<EditText>(R.id.tv_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
        }
    }

    fun setOnInputListener(onClickListen: OnInputListener) {
        this.inputListener = onClickListen
    }

    interface OnInputListener {
        fun onInput(text: String)
    }

    override fun initView() {

        findViewById<RoundTextView>(R.id.tv_cancle).setOnClickListener(View.OnClickListener {
            dismiss()
        })
        val btn = findViewById<RoundTextView>(R.id.tv_confirm)
        ClickBinder.bind(btn, object : ClickBinder.Callback {
            override fun onClick() {
               // With no listener set, a confirm click does nothing and the dialog stays open,
               // even for empty input.
               inputListener?.let {
                   val text = findViewById<EditText>(R.id.tv_content).text.toString().trim()
                   // Input of only spaces counts as empty because of the trim. A title matching
                   // none of the three keywords leaves empty input ignored and the dialog open.
                   if (text.isEmpty()) {
                       // Empty input is only accepted for the watermark dialog
                       if (title?.contains("新建文件夹") == true) {
                           ToastUtil.show("文件夹名称不能为空")
                       }else if (title?.contains("重命名") == true || title?.contains("文件名") == true) {
                           ToastUtil.show("文件名称不能为空")
                       }else if (title?.contains("添加水印") == true) {
                           dismiss()
                           it.onInput(findViewById<EditText>(R.id.tv_content).text.toString()
                               .trim())
                           findViewById<EditText>(R.id.tv_content).setText("")
                       }
                   } else {
                       // The field is cleared only after onInput has received the text, so a
                       // reused dialog opens empty.
                       dismiss()
                       it.onInput(findViewById<EditText>(R.id.tv_content).text.toString().trim())
                       findViewById<EditText>(R.id.tv_content).setText("")
                   }
               }
            }
        })
        // Runs after the listeners are bound, so the stored title, hint, text and length filter
        // are applied whenever the view is built.
        setData(title, hint, text)
        // mContext must be an Activity here, because adjustLayout takes one.
        val activity = mContext as Activity?
        adjustLayout(activity!!, findViewById<FrameLayout>(R.id.fl_container), 1)
    }
}
