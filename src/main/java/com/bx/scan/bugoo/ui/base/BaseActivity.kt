/*
 * Base activity whose onCreate applies the app theme, sets the subclass layout, locks portrait
 * orientation, registers with ActivityStack and then runs the init hooks in a fixed order.
 * onDestroy unregisters it. Activities other than MainActivity also write flags to MmkvStore on
 * init and on pause.
 */
package com.bx.scan.bugoo.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import app.common.manager.ActivityStack
import app.core.ui.main.agreement.FirstFlag
import app.util.MmkvStore
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.MainActivity
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : AppCompatActivity(){
	override fun onCreate(savedInstanceState: Bundle?) {
		// The theme is set before super.onCreate so it applies when the window and views are
		// created.
		setTheme(R.style.AppTheme)
		super.onCreate(savedInstanceState)
		setContentView(getLayoutId())
		try {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
		catch (e: Exception){

		}
		ActivityStack.getInstance().addActivity(this)
		initImmersionBar()
		initActivity(savedInstanceState)
	}

	override fun onDestroy() {
		super.onDestroy()
		ActivityStack.getInstance().removeActivity(this)
	}

	override fun onPause() {
		super.onPause()
		if (this !is MainActivity) {
			MmkvStore.put("isFirst", true)
		}
	}


	@CallSuper
	open fun initActivity(savedInstanceState: Bundle?) {
		if (this !is MainActivity) {
			MmkvStore.put(FirstFlag.isFirstKey, true)
		}
		// Both overloads of initView and initData run, so a subclass may override either form; for
		// initData the no-argument form runs first.
		initView(savedInstanceState)
		initView()
		initData()
		initData(savedInstanceState)
		initListener()
	}

    protected open fun initImmersionBar() {
        ImmersionBar.with(this)
			.statusBarDarkFont(false)
			.navigationBarColor(R.color.color_nav_bar)
			.init()
    }

	// Subclasses override the hooks they use: initView and initData each in either form, then
	// initListener; all run once the layout is set.
	protected open fun initView(savedInstanceState: Bundle?) {}
	protected open fun initView() {}
	protected open fun initData() {}
	protected open fun initData(savedInstanceState: Bundle?) {}
	protected open fun initListener() {}
	/**
	 * Defaults to getLayoutResId, which returns 0 unless overridden, so a subclass overrides one
	 * of the two to supply a layout.
	 */
	protected open fun getLayoutId(): Int = getLayoutResId()
	protected open fun getLayoutResId(): Int = 0
}
