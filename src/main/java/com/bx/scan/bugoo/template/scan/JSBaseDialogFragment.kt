/*
 * Provides a base dialog fragment whose subclasses supply the layout, full-screen flag, entry
 * animation, width ratio and view setup. The base inflates the layout, makes the window background
 * transparent and sets its width in onStart, then calls setupView and plays the animation. Showing
 * goes through showSafely, which queues removal of this fragment and re-adds it under a fixed tag
 * with commits that allow state loss; it shares a lock with dismiss. After state is saved,
 * forceNoteStateNotSaved uses reflection to find and call a noteStateNotSaved method, caching what
 * it finds for later calls.
 */
package com.bx.scan.bugoo.template.scan

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * dialogState is true while an add committed by showSafely is outstanding, and dismiss (or the
 * dialog closing any other way) sets it back to false.
 */
abstract class JSBaseDialogFragment : DialogFragment() {
    lateinit var mRootView: View
    private val dialogClassNames = arrayOf("Activity", "FragmentActivity")
    /**
     * Held by dismiss and showSafely while they read or write dialogState.
     */
    private val lock = Any()
    /**
     * Captured in onCreateView only for dialogs that are not full screen; while it is null,
     * onStart falls back to the fragment's own resources.
     */
    private var displayMetrics: DisplayMetrics? = null
    private var currentWidthRatio = 1f
    /**
     * Width last applied to the window in onStart: pixels, or WRAP_CONTENT when the ratio is 0.
     */
    var windowWidth = 0
    private var dialogState = false
    /**
     * fragments and noteStateNotSavedMethod are filled together by forceNoteStateNotSaved; once
     * both are set, later calls invoke the method directly without searching again.
     */
    var fragments: Any? = null
    var noteStateNotSavedMethod: Method? = null
    var cache: HashMap<String, View>? = null

    override fun dismiss() {
        synchronized(lock) {
            // If dismissAllowingStateLoss throws, dialogState is set to true, so showSafely still
            // treats the dialog as showing and skips re-adding it.
            dialogState = try {
                super.dismissAllowingStateLoss()
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    /** A dialog closed without dismiss() (back, an outside tap, its removal) can be shown again too. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogState = false
    }

    abstract fun layoutId(): Int

    abstract fun isFullScreen(): Boolean

    abstract fun animationId(): Int

    abstract fun setupView(view: View, bundle: Bundle?)

    abstract fun widthRatio(): Float

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestWindowFeature only takes effect before the dialog's content is set, so the title
        // is removed here rather than in onStart.
        if (!isFullScreen() && dialog != null) {
            /** 无标题  */
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            displayMetrics = activity!!.resources.displayMetrics
        }
        // A subclass returning 0 fails here. layoutId is read twice, so it should return the same
        // value each time.
        if (layoutId() == 0) throw RuntimeException("需要设置布局文件")
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass has saved state, so the reflective noteStateNotSaved call
        // comes last.
        forceNoteStateNotSaved()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                // 隐藏形状背景
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                /**
                 * 设置弹窗宽度
                 */
                currentWidthRatio = widthRatio()
                // A ratio of 0 means wrap content. Otherwise the ratio scales screen width, e.g.
                // 1080 px * 0.8 = 864 px. displayMetrics is only set for non-full-screen dialogs;
                // a full-screen one reads the screen's own.
                windowWidth = if (currentWidthRatio == 0f) {
                    WindowManager.LayoutParams.WRAP_CONTENT
                } else {
                    ((displayMetrics ?: resources.displayMetrics).widthPixels * currentWidthRatio).toInt()
                }
                val layoutParams = window.attributes
                layoutParams.width = windowWidth
                window.attributes = layoutParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView runs before mRootView is assigned, so on first creation an implementation must
        // use the view argument; reading mRootView there would throw.
        setupView(view, savedInstanceState)
        mRootView = view
        // An animationId of 0 means no entry animation.
        if (animationId() != 0) {
            val animation = AnimationUtils.loadAnimation(
                activity,
                animationId()
            )
            mRootView.startAnimation(animation)
        }
    }

    @Throws(NoSuchFieldException::class)
    fun findField(c: Class<*>, fieldName: String): Field? {
        return try {
            // getDeclaredField looks only at c itself, not its superclasses; a missing name throws
            // NoSuchFieldException to the caller.
            val field = c.getDeclaredField(fieldName)
            field.isAccessible = true
            field
        } finally {
            c.superclass
        }
    }

    fun showWithBackStack(fm: FragmentManager) {
        val ft = fm.beginTransaction()
        // Any fragment registered under this fragment's current tag is removed in the same
        // back-stack transaction, before showSafely adds this one.
        val oldFragment =
            fm.findFragmentByTag(tag)
        if (oldFragment != null) {
            ft.remove(oldFragment)
        }
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
        showSafely(fm)
    }

    fun forceNoteStateNotSaved() {
        if (android.os.Build.VERSION.SDK_INT < 11) {
            return
        }
        try {
            if (noteStateNotSavedMethod != null && fragments != null) {
                noteStateNotSavedMethod!!.invoke(fragments)
            } else {
                var activityClass: Class<*> = javaClass
                // Walks up the superclasses of this fragment's class until one is simply named
                // Activity or FragmentActivity. Any exception in the lookup or the invocation is
                // caught and ignored.
                while (true) {
                    activityClass = activityClass.superclass
                    if (dialogClassNames[0] == activityClass.simpleName ||
                        dialogClassNames[1] == activityClass.simpleName
                    ) {
                        break
                    }
                }
                var fragmentMgrField: Field? = findField(activityClass, "mFragments")
                if (fragmentMgrField != null) {
                    fragments = fragmentMgrField!!.get(this)
                    noteStateNotSavedMethod =
                        fragments?.let { findMethod(it, "noteStateNotSaved") }
                    if (noteStateNotSavedMethod != null) {
                        noteStateNotSavedMethod?.invoke(fragments);
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    fun findMethod(instance: Any, methodName: String,
                        vararg parameterTypes: Class<*>): Method? {
        var clazz: Class<*>? = instance.javaClass
        // Searches from the instance's own class upward, stopping before Object. The first class
        // that declares a method with this name and these parameter types wins, and null means
        // none did. With no parameter types given, only a no-argument method matches.
        while (clazz != Any::class.java) {
            try {
                val method = clazz!!.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (e: Exception) {
                clazz = clazz!!.superclass
            }
        }
        return null
    }


    /**
     * 先移除自身，再以允许状态丢失的方式重新添加，异常时忽略
     */
    fun showSafely(manager: FragmentManager) {
        isCancelable = isCancelable
        synchronized(lock) {
            // The removal is queued on every call. A call made while dialogState is true only
            // queues this removal and adds nothing.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (!dialogState) {
                try {
                    // Commits run asynchronously, so isAdded still shows the state from before the
                    // queued removal; a fragment that is already added is dismissed first.
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val ft = manager.beginTransaction()
                        // Always added under the fixed tag JSBaseDialogFragment, which becomes the
                        // tag showWithBackStack later looks up.
                        ft.add(this, "JSBaseDialogFragment")
                        ft.commitAllowingStateLoss()
                        dialogState = true
                    }
                } catch (e: Exception) {
                    // A failed add leaves dialogState false, so a later call can try again.
                    dialogState = false
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // cache is only emptied here, not set to null; clearCache does nothing while it is null.
        clearCache()
    }

    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

}
