/*
 * Base fragment that gets its view model in lazyLoad and registers observers before the base init
 * hooks run.
 */
package com.bx.scan.bugoo.ui.base

import androidx.annotation.CallSuper
import com.bx.scan.bugoo.vm.BaseViewModel

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment(){

	private var createdViewModel: VM? = null

	/** The view model createViewModel made; a subclass may supply it here instead. */
	open val viewModel: VM
		get() = createdViewModel!!

	protected open fun initObservers() {}
	protected open fun observeData() {}
	/**
	 * A subclass overrides either createViewModel or viewModel to supply the instance.
	 */
	protected open fun createViewModel(): VM = viewModel

	@CallSuper
	override fun lazyLoad() {
		createdViewModel = createViewModel()
		initObservers()
		observeData()
		super.lazyLoad()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
