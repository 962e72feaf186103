package app.util

import android.app.Activity
import android.view.View
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.ui.base.BaseFragment
import com.bx.scan.bugoo.view.tab.EmptyFragment
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickBinder {
    /** The same object, for Java callers (ClickBinder.binder.bind). */
    @JvmField
    val binder = this

    fun click(view: View, onEvent: Callback) {
        // Ignore repeated clicks within two seconds
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                onEvent.onClick()
            }
    }

    // The other names the callers bind a throttled click under.
    fun bind(view: View, onEvent: Callback) = click(view, onEvent)
    fun bindClick(view: View, onEvent: Callback) = click(view, onEvent)
    fun bindClickListener(view: View, onEvent: Callback) = click(view, onEvent)
    fun clicks(view: View, onEvent: Callback) = click(view, onEvent)
    fun onClick(view: View, onEvent: Callback) = click(view, onEvent)
    fun setOnClick(view: View, onEvent: Callback) = click(view, onEvent)

    /** Status-bar helpers called through this name: pads the top view, sets dark status-bar icons. */
    fun setup(activity: Activity, topView: View) = StatusBarUtil.initTitleBar(activity, topView)
    fun setMode(activity: Activity, dark: Boolean) = StatusBarUtil.setStatusBar(activity, dark)

    /**
     * create fragment by class name
     */
    fun createFragment(name: String, key: String): BaseFragment {
        // Any failure to find, instantiate or cast the class falls through to an EmptyFragment,
        // which gets no key.
        try {
            // The named class needs a public no-argument constructor for newInstance to succeed.
            val obj =
                Class.forName(name).newInstance() as BaseFragment
            obj.key = key
            return obj
        } catch (e: Exception) {
        }
        return EmptyFragment()
    }

    /** A click callback; callers override onClick or one of the names it hands on to. */
    interface Callback {
        fun onClick() = onClicked()
        fun onClicked() = onEventClick()
        fun onEventClick() = onAction()
        fun onAction() {}
    }

    interface OnClickListener : Callback
    interface OnClickCallback : Callback
}
