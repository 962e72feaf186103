/*
 * Base dialog fragment whose subclasses set a layout id, a dim amount and view setup by overriding
 * open methods. Its overrides of the base's hooks forward to those methods. By default the dialog
 * is neither full screen nor cancelable.
 */
package com.bx.scan.bugoo.template.scan.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.bx.scan.bugoo.template.scan.JSBaseDialogFragment

open class JSCommonDialogJS : JSBaseDialogFragment() {
    open fun getLayoutId(): Int {
        return 0
    }

    open fun getStyle(): Int {
        return 0
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    open fun getDimAmount(): Float {
        return 1.0f
    }

    override fun isCancelable(): Boolean {
        return false
    }

    /**
     * By default this only calls onInitView. A subclass that overrides initView without calling
     * super never reaches that hook.
     */
    open fun initView(view: View, savedInstanceState: Bundle?) {
        onInitView(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun onInitView(view: View, savedInstanceState: Bundle?) {}

    // The base's hooks, answered by the ones above.
    override fun layoutId(): Int = getLayoutId()
    override fun animationId(): Int = 0
    override fun widthRatio(): Float = 0f
    override fun setupView(view: View, bundle: Bundle?) = initView(view, bundle)

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, when the dialog window exists. A missing dialog or window
        // skips it. The default of 1.0 gives full dimming, and subclasses such as ProgressDialogJS
        // lower it.
        dialog?.window?.setDimAmount(getDimAmount())
    }

    /**
     * Both show and showDialog are aliases for showSafely.
     */
    fun show(manager: FragmentManager) = showSafely(manager)
    fun showDialog(manager: FragmentManager) = showSafely(manager)
}
