// Stand-in for NewbieGuide's listeners (see com/app/hubert/guide/NewbieGuide.kt).
package com.app.hubert.guide.listener

import android.view.View
import com.app.hubert.guide.core.Controller

interface OnGuideChangedListener {
    fun onShowed(c: Controller?)
    fun onRemoved(c: Controller?)
}

interface OnPageChangedListener {
    fun onPageChanged(i: Int)
}

interface OnLayoutInflatedListener {
    fun onLayoutInflated(view: View?, controller: Controller?)
}
