/*
 * Draws a 1-pixel grey rule-of-thirds grid, two horizontal and two vertical lines, from the view's
 * current size on each draw.
 */
package com.bx.scan.bugoo.template.scan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.util.ColorUtils

class ScanGridView : View {

    /**
     * onDraw dereferences this with !!, so it must be set before the first draw.
     */
    var paint: Paint? = null

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 画横线和竖线，位于三分之一和三分之二处
        var fraction = 1 / 3f
        // The first pass uses 1/3 and the second uses 2/3. For example, a 900 by 1200 view gets
        // lines at x 300 and 600 and at y 400 and 800.
        for (m in 0..1) {
            canvas.drawLine(0f, fraction * height, width * 1f,
                fraction * height, paint!!)
            canvas.drawLine(width * fraction, 0f, width * fraction,
                height * 1f, paint!!)
            fraction = 2 / 3f
        }
    }

    private fun initPaint(context: Context?) {
        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.style = Paint.Style.STROKE
        paint!!.strokeWidth = 1f
        paint!!.color=
            ColorUtils.parseColor("#c5c5c5")
    }
}
