/*
 * Base fragment that inflates the subclass layout and runs its init hooks from lazyLoad. The hooks
 * run on the first onResume while the fragment is not hidden, and again after each view
 * recreation. onResume clears the FirstFlag key, and lazyLoad then sets it back to true.
 */
package com.bx.scan.bugoo.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import app.core.ui.main.agreement.FirstFlag
import app.util.MmkvStore

abstract class BaseFragment : Fragment(){

	protected open var title = ""

	/** The tab key ClickBinder.createFragment gives it. */
	var key: String = ""
	private var isLoaded = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(getLayoutId(), container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		isLoaded = false
	}

	override fun onResume() {
		super.onResume()
		if (MmkvStore.getBoolean(FirstFlag.isFirstKey)) {
			MmkvStore.put(FirstFlag.isFirstKey, false)
		}
		// isLoaded is cleared in onDestroyView and limits lazyLoad to one run per view; a hidden
		// fragment loads on a later resume.
		if (!isLoaded && !isHidden) {
			lazyLoad()
			isLoaded = true
		}
	}

	@CallSuper
	open fun lazyLoad() {
		MmkvStore.put(FirstFlag.isFirstKey, true)
		initView()
		initData()
		initListener()
	}

	protected open fun initView() {}
	protected open fun initData() {}
	protected open fun initListener() {}
	protected abstract fun getLayoutId(): Int
}
