package com.bx.scan.bugoo.ui.base

import androidx.annotation.CallSuper
import com.bx.scan.bugoo.vm.BaseViewModel

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment(){

	protected abstract fun initObservers()
	protected abstract fun createViewModel(): VM

	@CallSuper
	override fun lazyLoad() {
		createViewModel()
		// Observers are set before super.lazyLoad runs initView and initData.
		initObservers()
		super.lazyLoad()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
