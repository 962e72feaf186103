/*
 * Builds a dialog from overridable hooks. onCreate assembles the content view, makes the window
 * clear, sized and dimmed, applies any window animation style, then hands over to initView().
 * onStart and dismiss() run the optional AnimatorSets on the window's decor view. Most hooks come
 * in pairs where the first defaults to the second, such as getEnterAnimator() to getInAnimator(),
 * so a subclass may override either name, and the first wins when both are overridden. The exiting
 * flag links dismiss() to the exit animator's end listener, so the real dismissal happens once the
 * animation finishes.
 */
package app.mode.ui

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

/**
 * The dialogs' base: shows getLayoutId() (between the optional header and footer views) on a clear
 * window of getWidthRatio() of the screen width, dims by getDimAmount(), plays the enter and exit
 * animators, then calls initView().
 */
abstract class BaseDialog(context: Context, cancelable: Boolean = true) : Dialog(context) {

    protected val mContext: Context = context

    /**
     * Both the back key and taps outside the window follow the one cancelable flag.
     */
    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    fun getHostContext(): Context = mContext

    abstract fun getLayoutId(): Int
    abstract fun initView()

    open fun getDimAmount(): Float = 0.5f
    open fun getWidthRatio(): Float = 0.85f
    open fun getEnterAnimator(): AnimatorSet? = getInAnimator()
    open fun getExitAnimator(): AnimatorSet? = getOutAnimator()
    open fun getInAnimator(): AnimatorSet? = null
    open fun getOutAnimator(): AnimatorSet? = null
    open fun getAnimation(): Int? = getAnimStyle()
    open fun getAnimStyle(): Int? = null
    open fun getDialogTheme(): Int? = getTheme()
    open fun getTheme(): Int? = null
    open fun headerView(): View? = getTitleView() ?: getTopView()
    open fun footerView(): View? = getFooterView()
    open fun getTitleView(): View? = null
    open fun getTopView(): View? = null
    open fun getFooterView(): View? = null

    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getDialogTheme()?.let { context.setTheme(it) }
        // Inflated with no parent, so the layout root's own layout parameters are not applied
        // here.
        val content = LayoutInflater.from(context).inflate(getLayoutId(), null)
        val header = headerView()
        val footer = footerView()
        if (header == null && footer == null) {
            setContentView(content)
        } else {
            val column = LinearLayout(context)
            column.orientation = LinearLayout.VERTICAL
            header?.let { column.addView(it) }
            column.addView(content)
            footer?.let { column.addView(it) }
            setContentView(column)
        }
        window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is a share of the screen width in pixels, e.g. 1080 × 0.85 = 918; height wraps
            // the content.
            w.setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            w.setDimAmount(getDimAmount())
            getAnimation()?.let { w.setWindowAnimations(it) }
        }
        initView()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.let { anim ->
            anim.setTarget(window?.decorView)
            anim.start()
        }
    }

    override fun dismiss() {
        val anim = getExitAnimator()
        // A second dismiss() while the exit animation runs skips straight to the real dismissal.
        if (anim == null || exiting) {
            super.dismiss()
            return
        }
        exiting = true
        anim.setTarget(window?.decorView)
        anim.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                exiting = false
                super@BaseDialog.dismiss()
            }
        })
        anim.start()
    }
}
