/*
 * Progress dialog whose visible widgets are chosen by type. Type 1 shows only the circular
 * spinner. Types 2 and 3 add the bar and a tip on a tinted panel. Any other value, including the
 * default 0, keeps the inflated layout as it is. Once the dialog is shown, callers push values
 * into the bar through updateProgress.
 */
package com.bx.scan.bugoo.template.scan.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bx.scan.bugoo.R

class ProgressDialogJS(
    private val tcontext: Context? = null,
    val type: Int = 0
): JSCommonDialogJS() {


    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The close listener is set for every type. Types 1, 2 and 3 hide the icon, so only the
        // other types can be closed by tapping it.
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                dismiss()
            }

        // Type 1 shows just the spinner: the bar, the counter and the close icon are hidden, and
        // the title and tip keep their layout state.
        if (type == 1){
            requireView().findViewById<ProgressBar>(R.id.progressBar_cirle).visibility=View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.tv_current_progress).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.iv_close).visibility=View.GONE
        }else if (type == 2 || type == 3){
            requireView().findViewById<ProgressBar>(R.id.progressBar_cirle).visibility=View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_current_progress).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.iv_close).visibility=View.GONE

            requireView().findViewById<TextView>(R.id.tv_title).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.tv_tip).visibility=View.VISIBLE
            // Type 3 replaces the tip's text with a fixed string, while type 2 keeps the text from
            // the layout.
            if (type == 3){
                requireView().findViewById<TextView>(R.id.tv_tip).text="图片格式转化中.."
            }
            requireView().findViewById<LinearLayout>(R.id.ly_content).setBackgroundColor(requireContext().getResources().getColor(R.color.color_share_tab))
        }
    }

    /**
     * This writes the bar's progress and max and a counter in the form "progress/max"; for
     * example, (3, 10) gives "3/10".
     */
    fun updateProgress(progress:Int,max:Int){
        // Skipped silently when the dialog has no view (not shown yet or already destroyed)
        if ( view?.findViewById<ProgressBar>(R.id.scan_progressbar)!=null){
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).progress=progress
            requireView().findViewById<ProgressBar>(R.id.scan_progressbar).max=max
            requireView().findViewById<TextView>(R.id.tv_current_progress).text="${progress}/${max}"
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This layout must contain every view id that initView and updateProgress look up.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_progress_js
    }


    /**
     * This overrides the base dim of 1.0 so the screen behind is dimmed less.
     */
    override fun getDimAmount(): Float {
        return 0.8f
    }




}
