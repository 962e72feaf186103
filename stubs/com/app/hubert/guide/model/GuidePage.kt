// Stand-in for NewbieGuide's GuidePage (see com/app/hubert/guide/NewbieGuide.kt).
package com.app.hubert.guide.model

import com.app.hubert.guide.listener.OnLayoutInflatedListener

class GuidePage {
    var layoutRes = 0
    var clickToDismissIds = IntArray(0)
    var everywhereCancelable = true
    var inflatedListener: OnLayoutInflatedListener? = null

    fun setLayoutRes(res: Int, vararg ids: Int) = apply { layoutRes = res; clickToDismissIds = ids }
    fun setEverywhereCancelable(cancelable: Boolean) = apply { everywhereCancelable = cancelable }
    fun setOnLayoutInflatedListener(l: OnLayoutInflatedListener) = apply { inflatedListener = l }

    companion object {
        @JvmStatic
        fun newInstance() = GuidePage()
    }
}
