/*
 * Shows an export dialog with PDF, DOC and TXT rows and a confirm button. Tapping a row records a
 * numeric type and marks only that row's check image as checked. Confirming hands the
 * constructor's id and content to XTFileUtilSup.writeTxt, passes the returned path to
 * onExportListener if one is set, then dismisses. initView runs from onCreate after the layout is
 * set, and it also calls loadAd on a frame in the layout.
 */
package app.ui.dialog

import com.bx.scan.bugoo.R
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.core.ui.main.agreement.loadAd
import app.util.ClickBinder
import media.scan.XTFileUtilSup

/**
 * If a listener is set when confirm is tapped, id must not be null, because id!! throws there.
 */
class ExportDialog(private val activity: Activity, private val id: Long?, private val content: String?) : Dialog(activity, R.style.MyDialog) {
    var onExportListener: OnExportListener? = null
    /**
     * Starts at 0, so no row counts as chosen until one is tapped; only the three row callbacks
     * change it.
     */
    private var selectedType = 0 // 1 = PDF, 2 = DOC, 3 = TXT
    /**
     * These stay null until initView finds them, so nothing may use them before onCreate runs.
     */
    private var pdfCheck: ImageView? = null
    private var docCheck: ImageView? = null
    private var txtCheck: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_export)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        // With a transparent window background, only what the layout draws is visible around the
        // centred content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    interface OnExportListener {
        fun onExport(path: String)
    }

    private fun initView() {
        pdfCheck = findViewById(R.id.iv_pdf_check)
        docCheck = findViewById(R.id.iv_doc_check)
        txtCheck = findViewById(R.id.iv_txt_check)

        val rl_pdf = findViewById<View>(R.id.rl_pdf)
        // Each row callback sets all three backgrounds, so after any tap exactly one check shows
        // bg_checked.
        ClickBinder.bind(rl_pdf, object : ClickBinder.Callback {
            public override fun onClick() {
                selectedType = 1
                pdfCheck!!.setBackgroundResource(R.drawable.bg_checked)
                docCheck!!.setBackgroundResource(R.drawable.bg_not_check)
                txtCheck!!.setBackgroundResource(R.drawable.bg_not_check)
            }
        })
        val rl_doc = findViewById<View>(R.id.rl_doc)
        ClickBinder.bind(rl_doc, object : ClickBinder.Callback {
            public override fun onClick() {
                selectedType = 2
                pdfCheck!!.setBackgroundResource(R.drawable.bg_not_check)
                docCheck!!.setBackgroundResource(R.drawable.bg_checked)
                txtCheck!!.setBackgroundResource(R.drawable.bg_not_check)
            }
        })
        val rl_txt = findViewById<View>(R.id.rl_txt)
        ClickBinder.bind(rl_txt, object : ClickBinder.Callback {
            public override fun onClick() {
                selectedType = 3
                pdfCheck!!.setBackgroundResource(R.drawable.bg_not_check)
                docCheck!!.setBackgroundResource(R.drawable.bg_not_check)
                txtCheck!!.setBackgroundResource(R.drawable.bg_checked)
            }
        })
        val tv_sure = findViewById<View>(R.id.tv_sure)
        ClickBinder.bind(tv_sure, object : ClickBinder.Callback {
            public override fun onClick() {
                // The content is always written as a text file; its path goes to the listener
                if (onExportListener != null) {
                    // Copying the mutable property into a local val lets Kotlin smart-cast it to
                    // non-null for the call below.
                    val onExportListener = onExportListener
                    if (onExportListener != null) {
                        val pathResult = XTFileUtilSup.writeTxt(activity, id!!, content)
                        onExportListener.onExport(pathResult)
                    }
                }
                // Dismissal happens whether or not a listener was set.
                dismiss()
            }
        })

        val frame = findViewById<View>(R.id.fl_aa)
        // The cast throws if fl_aa is not a ViewGroup.
        loadAd(activity, frame as ViewGroup, 1)
    }
}
