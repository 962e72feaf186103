/*
 * Shows a fixed-content dialog that closes through its confirm button, a tap outside or the back
 * key, with its container resized by adjustLayout after the content view is set.
 */
package app.calc

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView
import app.core.ui.main.agreement.adjustLayout

/**
 *功能描述：角度说明
 */

class AngleDialog(private val mActivity: Activity) : Dialog(mActivity, R.style.CustomDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_angle)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        findViewById<RoundTextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
        }
        // Runs only after setContentView, because findViewById needs the inflated layout to return
        // the container.
        adjustLayout(mActivity, findViewById<FrameLayout>(R.id.fy_angle), 1)

    }
}
