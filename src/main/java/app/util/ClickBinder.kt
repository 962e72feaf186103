package app.util

import android.view.View
import com.bx.scan.bugoo.ui.base.BaseFragment
import com.bx.scan.bugoo.view.tab.EmptyFragment
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickBinder {
    private var callback: Callback? = null

    fun click(view: View, onEvent: Callback) {
        // Ignore repeated clicks within two seconds
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                callback
                onEvent.onClick()
            }
    }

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

    interface Callback {
        fun onClick()
    }
}
