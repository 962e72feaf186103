// Stand-in for NewbieGuide's Builder (see com/app/hubert/guide/NewbieGuide.kt).
package com.app.hubert.guide.core

import androidx.fragment.app.Fragment
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnPageChangedListener
import com.app.hubert.guide.model.GuidePage

class Builder(val fragment: Fragment) {
    internal var label = ""
    internal var alwaysShow = false
    internal var guideListener: OnGuideChangedListener? = null
    internal var pageListener: OnPageChangedListener? = null
    internal val pages = ArrayList<GuidePage>()

    fun setLabel(label: String) = apply { this.label = label }
    fun alwaysShow(show: Boolean) = apply { alwaysShow = show }
    fun setOnGuideChangedListener(l: OnGuideChangedListener) = apply { guideListener = l }
    fun setOnPageChangedListener(l: OnPageChangedListener) = apply { pageListener = l }
    fun addGuidePage(page: GuidePage) = apply { pages.add(page) }

    /**
     * Shows the guide on every call, while the library shows a labelled guide only once unless
     * alwaysShow is set.
     */
    fun show(): Controller = Controller(this).also { it.show() }
}
