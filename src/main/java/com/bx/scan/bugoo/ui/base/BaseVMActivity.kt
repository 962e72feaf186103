package com.bx.scan.bugoo.ui.base

import android.os.Bundle
import androidx.annotation.CallSuper
import com.bx.scan.bugoo.vm.BaseViewModel

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

	protected lateinit var mViewModel: VM

	protected abstract fun initObservers()
	protected abstract fun createViewModel(): VM

	@CallSuper
	override fun initActivity(savedInstanceState: Bundle?) {
		// The ViewModel and observers exist before super runs initView and initData, which may use
		// mViewModel.
		mViewModel = createViewModel()
		initObservers()
		super.initActivity(savedInstanceState)
	}
}
