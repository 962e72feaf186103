// Stand-in for NewbieGuide's Controller (see com/app/hubert/guide/NewbieGuide.kt): adds the current
// page over android.R.id.content and moves to the next page or removes the guide.
package com.app.hubert.guide.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class Controller(private val builder: Builder) {
    private var index = -1
    private var current: View? = null
    private val content: ViewGroup?
        get() = builder.fragment.activity?.findViewById(android.R.id.content)

    /**
     * Shows on every call that has pages and keeps no count, unlike NewbieGuide, which stores
     * showings per label and skips the guide once they reach its count, unless alwaysShow.
     */
    fun show() {
        if (builder.pages.isEmpty()) return
        builder.guideListener?.onShowed(this)
        showPage(0)
    }

    private fun showPage(i: Int) {
        val parent = content ?: return
        current?.let { parent.removeView(it) }
        index = i
        val page = builder.pages[i]
        val view = LayoutInflater.from(parent.context).inflate(page.layoutRes, parent, false)
        view.isClickable = true
        if (page.everywhereCancelable) view.setOnClickListener { next() }
        for (id in page.clickToDismissIds) view.findViewById<View>(id)?.setOnClickListener { next() }
        parent.addView(view)
        current = view
        page.inflatedListener?.onLayoutInflated(view, this)
        builder.pageListener?.onPageChanged(i)
    }

    private fun next() {
        if (index + 1 < builder.pages.size) showPage(index + 1) else `؋ۘ؋ࢩ؋`()
    }

    /** Removes the guide. */
    fun `؋ۘ؋ࢩ؋`() {
        current?.let { content?.removeView(it) }
        current = null
        builder.guideListener?.onRemoved(this)
    }
}
