/*
 * Save-or-share dialog with an editable title. Two tabs switch which save button is visible. Each
 * button reports an index to optionListener and then dismisses the dialog. Tapping the title opens
 * an InputDialog, and its result renames the item.
 */
package com.bx.scan.bugoo.template.scan.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog.InputDialog
import com.bx.scan.bugoo.R

/**
 * 保存到相册 选项
 */
class ShareDialogJS (mContext: Context, var title: String = ""):
    JSCommonDialogJS() {

    /**
     * This receives index 0 from tv_save_ben, 1 from tv_save_album and 2 from tv_more, each with
     * an empty name, and index 3 with the new title after a rename. While it is null, the buttons
     * only dismiss.
     */
    var optionListener: OptionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate so the style is in place before the dialog is built.
        // STYLE_NO_TITLE removes the dialog's own title area.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupListeners()
    }

    /**
     * Every lookup goes through requireView(), which throws if there is no view yet, so this may
     * run only once the view exists.
     */
    fun setupListeners()  {
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<TextView>( R.id.tv_title).text=title
        // The pdf tab shows the tv_save_ben button, hides the album button, gives itself the
        // selected drawable and tints the photo tab. The photo tab mirrors this.
        requireView().findViewById<TextView>( R.id.tv_pdf)
            .setOnClickListener {
                requireView().findViewById<TextView>( R.id.tv_save_ben).visibility=View.VISIBLE
                requireView().findViewById<TextView>( R.id.tv_save_album).visibility=View.GONE
                requireView().findViewById<TextView>( R.id.tv_pdf).setBackgroundResource(R.drawable.shape_fff_8)
                requireView().findViewById<TextView>( R.id.tv_photo).setBackgroundColor(getResources().getColor(R.color.color_share_tab))
            }
        requireView().findViewById<TextView>( R.id.tv_photo)
            .setOnClickListener {
                requireView().findViewById<TextView>( R.id.tv_save_album).visibility=View.VISIBLE
                requireView().findViewById<TextView>( R.id.tv_save_ben).visibility=View.GONE
                requireView().findViewById<TextView>( R.id.tv_photo).setBackgroundResource(R.drawable.shape_fff_8)
                requireView().findViewById<TextView>( R.id.tv_pdf).setBackgroundColor(getResources().getColor(R.color.color_share_tab))
            }
        requireView().findViewById<TextView>( R.id.tv_save_ben)
            .setOnClickListener {
                // The listener runs before dismiss, so the dialog and its view are still present
                // when it fires.
                optionListener?.onOptionSelected(0,"")
                dismiss()
            }
        requireView().findViewById<TextView>( R.id.tv_save_album)
            .setOnClickListener {
                optionListener?.onOptionSelected(1,"")
                dismiss()
            }
        requireView().findViewById<TextView>( R.id.tv_more)
            .setOnClickListener {
                optionListener?.onOptionSelected(2,"")
                dismiss()
            }
        requireView().findViewById<TextView>( R.id.tv_title)
            .setOnClickListener {
                // The current title is passed as the last argument.
                val inputDialog = InputDialog(requireActivity(),"重命名","重命名",title)
                inputDialog.setOnInputListener(object : InputDialog.OnInputListener{
                    override fun onInput(content: String) {
                        // The rename takes effect only when a listener is set. Without one, the
                        // input is dropped and the title is unchanged.
                        if (optionListener != null) {
                            requireView().findViewById<TextView>( R.id.tv_title).text=content
                            // The field is updated as well as the view, so a later rename passes
                            // the new name to InputDialog.
                            title=content
                            optionListener?.onOptionSelected(3,content)
                        }
                    }

                })
                inputDialog.show()

            }
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_share_js
    }

    // 定义回调接口
    fun interface OptionListener {
        /**
         * As a fun interface it can be set with a lambda, such as OptionListener { index, name ->
         * }.
         */
        fun onOptionSelected(index: Int, newName: String)
    }

}
