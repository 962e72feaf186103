/*
 * Serves a caller-built list of fragments to a FragmentPagerAdapter, one page per entry in list
 * order.
 */
package com.bx.scan.bugoo.template.compute.science

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyAdapter(mContext: Context,fm: FragmentManager, private val fragments: MutableList<Fragment>): FragmentPagerAdapter(fm) {
    /**
     * position must lie in 0 until fragments.size, or the list lookup throws.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
