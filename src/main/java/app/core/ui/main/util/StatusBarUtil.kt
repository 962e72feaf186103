/*
 * Every public entry point ends in one of three ImmersionBar calls. The (activity, view) forms
 * reach initTitleBar, the (activity, flag) forms reach setStatusBar(Activity, Boolean), and
 * initStatusBar makes the status bar transparent. The object has no fields, so calls share no
 * state here. Only the three core methods carry @JvmStatic, so Java code reaches every forwarding
 * name through StatusBarUtil.INSTANCE, and the typealiases are visible to Kotlin only.
 */
package app.core.ui.main.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * The status-bar helper, called under many names: the (activity, view) forms pad a top bar by the
 * status-bar height; the (activity, flag) forms set dark status-bar icons when flag is true.
 */
object StatusBarUtil {

    @JvmStatic
    fun initTitleBar(activity: Activity, topView: View?) {
        // A null view is skipped without error, so callers may pass a view lookup that found
        // nothing.
        if (topView != null) ImmersionBar.setTitleBar(activity, topView)
    }

    @JvmStatic
    fun setStatusBar(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }

    @JvmStatic
    fun initStatusBar(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().init()
    }

    /**
     * Each name in this group forwards unchanged to initTitleBar, so a null view does nothing here
     * too.
     */
    fun initTitleView(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun initTitle(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setTitleBar(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setupTopBar(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setupTitle(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setup(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun apply(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun bind(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setTitleBarPadding(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setTitleBarMarginTop(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setStatusBarPadding(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setPaddingTop(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun addPadding(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun adjustTopPadding(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun adjustTopLayout(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun applyStatusBar(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun applyTopInset(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun fitTopBar(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun fitLayout(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    fun setRootLayout(activity: Activity, topView: View?) = initTitleBar(activity, topView)
    /**
     * This overload shares its name with setStatusBar(Activity, Boolean), and Kotlin picks between
     * them by the second argument's type. Passing a View pads the bar, and passing a Boolean sets
     * the icons.
     */
    fun setStatusBar(activity: Activity, topView: View?) = initTitleBar(activity, topView)

    /**
     * Each name in this group, setFullScreen, setBackEnabled and setEnabled included, only hands
     * the flag to setStatusBar as icon darkness, whatever the name says.
     */
    fun setLightStatusBar(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setStatusBarLight(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setStatusBarDark(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setLightMode(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setDarkMode(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setStatusBarMode(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setStatusBarTransparent(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setFullScreen(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setBackEnabled(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
    fun setEnabled(activity: Activity, dark: Boolean) = setStatusBar(activity, dark)
}

// The other names the status-bar helper is imported under.
typealias StatusBarHelper = StatusBarUtil
/**
 * Each alias names the same object, so every member reached through any of them makes the same
 * ImmersionBar calls. Java sources cannot use these names.
 */
typealias StatusBarUtils = StatusBarUtil
typealias TitleBarUtils = StatusBarUtil
typealias TitleBarUtil = StatusBarUtil
typealias TitleBarHelper = StatusBarUtil
typealias WindowHelper = StatusBarUtil
typealias BarUtils = StatusBarUtil
typealias TopBarHelper = StatusBarUtil
typealias ScreenHelper = StatusBarUtil
