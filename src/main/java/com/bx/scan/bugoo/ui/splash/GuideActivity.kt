/*
 * Shows a first-run guide: three drawables are paged in a ViewPager2 through GuideAdapter, with
 * one dot indicator per page. The adapter's start callback stores is_guide as true in MmkvStore,
 * starts MainActivity and finishes this screen. A page-change callback keeps only the dot at the
 * current position selected.
 */
package com.bx.scan.bugoo.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.util.DensityUtils
import app.util.MmkvStore
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.MainActivity
import com.bx.scan.bugoo.ui.base.BaseActivity

class GuideActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_guide

    override fun initView(savedInstanceState: Bundle?) {
        val pages = listOf(R.drawable.icon_guide_1, R.drawable.icon_guide_2, R.drawable.icon_guide_3)
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        val llDots = findViewById<LinearLayout>(R.id.llDots)

        // The flag is stored before MainActivity starts, and finish() takes this screen off the
        // back stack.
        val adapter = GuideAdapter(pages) {
            MmkvStore.put("is_guide",  true)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        viewPager.adapter = adapter

        // The dots are created from pages.indices, so their count matches the page count and dot i
        // stands for page i.
        val dotList = ArrayList<ImageView>()
        for (i in pages.indices) {
            val dot = ImageView(this)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // 7.5dp is converted to pixels on each side, so neighbouring dots sit 15dp apart.
            val margin = DensityUtils.dp2px(this, 7.5f)
            params.setMargins(margin, 0, margin, 0)
            dot.layoutParams = params
            dot.setImageResource(R.drawable.dot_selector)
            // Only the first dot starts selected, matching page 0, which is shown first.
            dot.isSelected = i == 0
            llDots.addView(dot)
            dotList.add(dot)
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                dotList.forEachIndexed { index, imageView ->
                    imageView.isSelected = index == position
                }
            }
        })
    }

    override fun initListener() {

    }

}
