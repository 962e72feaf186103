/*
 * Shows recognised text one page at a time in a dialog. Each entry of wordsList is a page whose
 * words fill an editable field, and arrow buttons move a 1-based currentIndex through the list.
 * Edits in the field are written straight back into the current entry, so the caller's list holds
 * the changed text. Copy and share act on the field's trimmed text, a toggle hides or shows a
 * content area, and the listener hears back, next and done actions. showDialog adds the fragment
 * by hand instead of calling show(), and initViews wires every control once the view exists.
 */
package com.bx.scan.bugoo.template.scan.dialog

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.bean.WordsResultBean
import app.core.ui.main.agreement.highlightView
import app.core.ui.main.agreement.runIfAllowed
import media.scan.ShareUtils
import app.util.ToastUtil

/**
 * 识字结果弹窗
 */
class ScanIdentifyTextDialog(
    val mContext: Context? = null,
    val wordsList: List<WordsResultBean>? = null
) : JSCommonDialogJS() {
    /**
     * Set by the caller after construction and not kept when the fragment is recreated, so every
     * call site checks it for null.
     */
    var listener: PageActionListener? = null
    /**
     * Entries are read at currentIndex - 1, so page 2 of 3 shows wordsList[1] and the label reads
     * 2/3.
     */
    private var currentIndex = 1 // 当前页码从 1 开始
    interface PageActionListener {
        /**
         * 页面操作监听
         * @param action 1:完成 3:页码左箭头点击 4:页码右箭头
         */
        fun onPageAction(action: Int)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up with requireView(), so the wiring has to wait until the view has
        // been created.
        initViews()
    }

    fun showDialog(manager: FragmentManager, tag: String?) {
        try {
            // Sets the private flags that DialogFragment.show() would set, so the fragment counts
            // as shown by itself and a later dismiss() removes it. A missing field or denied
            // access is only printed, and the add still goes ahead.
            val mDismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissedField.isAccessible = true
            mDismissedField[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // 反射设置 mShownByMe 字段
        try {
            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        val prev = manager.findFragmentByTag(tag)
        // If a fragment with this tag is already attached, that one is shown and this instance is
        // never added.
        if (prev != null) {
            ft.show(prev)
        } else {
            ft.add(this, tag)
        }
        // Allowing state loss lets the dialog be added even after the host has saved its state,
        // where a plain commit would throw.
        ft.commitAllowingStateLoss()
    }



    @SuppressLint("SuspiciousIndentation")
    private fun initViews() {
        if (wordsList != null) {
            // The text is set before the watcher below is attached, so this first fill does not
            // write back into the list.
            requireView().findViewById<EditText>(R.id.et_content).setText(wordsList[currentIndex - 1].words)

            // The page label and the arrow buttons are set up only when there is more than one
            // entry.
            if (wordsList.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_photo_number).setText("$currentIndex/${wordsList.size}")
                updatePageButtons()
            }
            requireView().findViewById<TextView>(R.id.tv_photo_number).setSelected(false)
            requireView().findViewById<TextView>(R.id.tv_check_photo).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Flips the selected state. When selected, ly_content is hidden and the label
                    // and icon switch to the hide-picture pair; when unselected, both are
                    // restored.
                    requireView().findViewById<TextView>(R.id.tv_check_photo).setSelected(!requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected())
                    if (requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected) {
                        requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_hide_photo), null)
                        requireView().findViewById<TextView>(R.id.tv_check_photo).setText("隐藏图片")
                        requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_check_photo).highlightView()
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getResources().getDrawable(R.mipmap.icon_check_photo),
                            null
                        )
                        requireView().findViewById<TextView>(R.id.tv_check_photo).setText("校验图片")
                        requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
                    }
                }
            })

            requireView().findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The index moves before setText because setText fires the watcher, which
                    // saves into the entry at currentIndex. Moving it afterwards would copy the
                    // new page's text into the old entry. The back button is disabled on page 1,
                    // which keeps the index at 1 or above.
                    currentIndex--
                    requireView().findViewById<TextView>(R.id.tv_photo_number).setText("$currentIndex/${wordsList.size}")
                    requireView().findViewById<EditText>(R.id.et_content).setText(wordsList[currentIndex-1].words)
                    updatePageButtons()
                    if (listener != null) {
                        listener?.onPageAction(3)
                    }
                }
            })
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // updatePageButtons disables next on the last page, which keeps the index
                    // within the list size. The listener hears action 4 only after the label, text
                    // and buttons show the new page.
                    currentIndex++
                    requireView().findViewById<TextView>(R.id.tv_photo_number).setText("$currentIndex/${wordsList.size}")
                    requireView().findViewById<EditText>(R.id.et_content).setText(wordsList[currentIndex-1].words)
                    updatePageButtons()
                    if (listener != null) {
                        listener?.onPageAction(4)
                    }
                }
            })
        }


        // 点击复制
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Copying runs only through runIfAllowed on the activity, and the clip holds the
                // field's current text with surrounding whitespace trimmed.
                requireActivity().runIfAllowed {
                    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("拍图识字", requireView().findViewById<EditText>(R.id.et_content).getText().toString().trim())
                    clipboard.setPrimaryClip(clip)
                    ToastUtil.show("复制成功")
                }
            }
        })
        // 点击分享
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireActivity().runIfAllowed {
                    // Shares the same trimmed field text that the copy button takes, including any
                    // edits.
                    ShareUtils.shareText( requireContext() ,  requireView().findViewById<EditText>(R.id.et_content).getText().toString().trim())
                }
            }
        })
        // 点击完成
        requireView().findViewById<LinearLayout>(R.id.ly_complte).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A dialog the system made anew (a turned screen) has no listener; it only closes.
                if (listener != null) {
                    listener?.onPageAction(1)
                }
                // The dialog closes in every case, after the listener, if there is one, has
                // handled action 1.
                dismiss()
            }
        })



        // 输入变化
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit is saved into the current entry with surrounding whitespace trimmed;
                // with no list there is nothing to save into.
                wordsList?.get(currentIndex - 1)?.words = s.toString().trim()
            }
        })


    }

    /**
     * Sets each arrow's enabled state and icon from the current page. The first-page check comes
     * first, so with 3 entries page 3 disables only next, and with one entry back is off and next
     * stays on. wordsList is non-null here because the method is only reached from initViews'
     * non-null branch.
     */
    private fun updatePageButtons() {
        if (currentIndex == 1) {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_preview_back_disable)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.icon_preview_next)
        } else if (currentIndex == wordsList!!.size) {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_preview_back)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.icon_preview_next_disable)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.icon_preview_back)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.icon_preview_next)
        }
    }

    /**
     * Adds nothing to the base teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Supplies the layout resource that holds every view id initViews looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_scan_identify_text
    }
}
