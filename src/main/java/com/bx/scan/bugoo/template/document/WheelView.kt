/*
 * Shows items as a vertical column of TextViews inside a ScrollView; selecting restyles every row
 * (the chosen one 20sp dark, the others 16sp light), scrolls the chosen row to the top and, for
 * taps and setSelection, reports index and text to the listener. Out-of-range indices are ignored.
 */
package com.bx.scan.bugoo.template.document

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A vertical picker of text items: a tapped item becomes the selected one (shown large and dark)
 * and is reported to the listener with its index.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<String> = emptyList()
    private var selectedIndex = 0
    private var listener: ((Int, String) -> Unit)? = null

    init {
        addView(column)
    }

    fun setItems(list: List<String>) {
        items = list
        column.removeAllViews()
        list.forEachIndexed { index, item ->
            column.addView(TextView(context).apply {
                text = item
                gravity = Gravity.CENTER
                setPadding(0, 24, 0, 24)
                setOnClickListener { select(index, true) }
            })
        }
        // Clamps the old index without notifying: index 7 with 3 items gives 2; an empty list
        // gives 0, which select ignores, so selectedIndex keeps its old value.
        select(selectedIndex.coerceAtMost(list.size - 1).coerceAtLeast(0), false)
    }

    /** Selects and shows the item at index, as a tap would. */
    fun setSelection(index: Int) = select(index, true)

    fun setOnWheelViewListener(listener: (selectedIndex: Int, item: String) -> Unit) {
        this.listener = listener
    }

    private fun select(index: Int, notify: Boolean) {
        if (index !in items.indices) return
        selectedIndex = index
        // Every child of column is a row added by setItems, so the cast holds.
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).apply {
                textSize = if (i == index) 20f else 16f
                setTextColor(if (i == index) Color.parseColor("#FF222222") else Color.parseColor("#FFAAAAAA"))
            }
        }
        // Deferred with post, since rows just added have top 0 until they are laid out.
        post { smoothScrollTo(0, column.getChildAt(index).top) }
        if (notify) listener?.invoke(index, items[index])
    }
}
