package com.bx.scan.bugoo.ui.base

import android.os.Bundle
import androidx.annotation.CallSuper
import com.bx.scan.bugoo.vm.BaseViewModel

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

	lateinit var viewModel: VM

	protected open fun initObservers() {}
	protected open fun observeData() {}
	protected abstract fun createViewModel(): VM

	@CallSuper
	override fun initActivity(savedInstanceState: Bundle?) {
		// The ViewModel and observers exist before super runs initView and initData, which may use
		// viewModel.
		viewModel = createViewModel()
		initObservers()
		observeData()
		super.initActivity(savedInstanceState)
	}
}
