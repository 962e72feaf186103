/*
 * Asks the user to confirm deleting history. The caller registers a DeleteCallback through
 * setCallback; the confirm button invokes it and then closes the dialog, while cancel only closes
 * it. The dialog itself is the click listener for both buttons and branches on the view id.
 */
package app.calc

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bx.scan.bugoo.R
import app.core.ui.main.agreement.adjustLayout

class HistoryDeleteDialog(

    private val activity: Activity
) : Dialog(activity, R.style.CustomDialog), View.OnClickListener {

    /**
     * Stays null until setCallback is called, so confirming without a callback only closes the
     * dialog.
     */
    private var callback: DeleteCallback? = null

    interface DeleteCallback {
        fun onDelete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_history)
        //点击外部是否可关闭
        setCanceledOnTouchOutside(true)
        //点击back键是否可关闭
        setCancelable(true)
        // Must follow setContentView because initView looks up views in the inflated layout.
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_determine).setOnClickListener(this)
        adjustLayout(activity, findViewById<FrameLayout>(R.id.fl_delete_history_container), 1)
    }
    fun setCallback(callback: DeleteCallback) {
        this.callback = callback
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_determine -> {
                // The callback runs before dismiss, so it fires while the dialog is still showing.
                callback?.onDelete()
                dismiss()
            }
        }
    }
}
