/*
 * Shows the dialog_exit layout centered and sized to its content, and the dialog cannot be closed
 * by the back key or an outside touch.
 */
package app.cache

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.bx.scan.bugoo.R

class CenteredDialog(context: Context?) : Dialog(context!!, R.style.DialogTheme){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.apply {
            gravity = android.view.Gravity.CENTER
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT

        }

        // Runs after the centering attributes are set, so anything it changes on the window takes
        // precedence.
        setWindowParams()
    }
    open fun setWindowParams(){
    }
}
