// Stand-in for the NewbieGuide library (JitPack only, not on Maven Central): the members the
// calculator's first-run guide calls. Shows each page's layout over the activity's content, one
// after the other; a click on a page's listed view goes to the next page, the controller removes it.
package com.app.hubert.guide

import androidx.fragment.app.Fragment
import com.app.hubert.guide.core.Builder

object NewbieGuide {
    @JvmStatic
    fun with(fragment: Fragment): Builder = Builder(fragment)
}
