/*
 * Draws a scanner overlay: a half-transparent dark mask around a square window, an accent-coloured
 * bracket at each window corner, and a line image sweeping down through the window. onSizeChanged
 * places the window and starts the animator. Each animator tick moves lineY and calls
 * invalidate(), so onDraw repaints the line lower. Detach stops the animator and recycles the
 * bitmap, a later attach reloads and restarts it, and animationStarted keeps the animator from
 * being started twice.
 */
package com.bx.scan.bugoo.template.scan.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.bx.scan.bugoo.R

class ScanFrameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Inset by half the stroke width on every side, so corner strokes centred on its edges end
     * flush with the outer square. Empty until the first onSizeChanged.
     */
    private var frame = RectF()

    private var lineY = 0f
    private var scanLineBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, R.mipmap.icon_scan_line)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val cornerLength = 60f
    private val strokeWidth = 8f
    private val cornerColor = context.getColor(R.color.colorAccent)
    private var animationStarted = false
    /**
     * Runs 0 to 1 linearly over 3 seconds, then jumps back to 0. For example, at 0.5 with
     * frame.top 469.6 and height 748, lineY is 843.6.
     */
    private val scanAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 3000
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        interpolator = LinearInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Float
            lineY = frame.top + frame.height() * value
            invalidate()
        }
    }

    init {
        maskPaint.color = Color.parseColor("#80000000")
        maskPaint.style = Paint.Style.FILL

        cornerPaint.color = cornerColor
        cornerPaint.style = Paint.Style.STROKE
        cornerPaint.strokeWidth = strokeWidth
        // BUTT caps end each arm exactly at its end point.
        cornerPaint.strokeCap = Paint.Cap.BUTT

        bitmapPaint.alpha = 255
    }

    private val halfStrokeWidth = strokeWidth / 2

    /**
     * Outer square including the corner strokes, such as 162, 465.6, 918, 1221.6 for a 1080 by
     * 1920 view. A new RectF is built on each read.
     */
    val frameRect: RectF
        get() = RectF(
            frame.left - halfStrokeWidth,
            frame.top - halfStrokeWidth,
            frame.right + halfStrokeWidth,
            frame.bottom + halfStrokeWidth
        )

    /**
     * Attached again after a detach: the line's bitmap is decoded anew and the animator started
     * again (onSizeChanged does not run when the size is unchanged).
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (scanLineBitmap.isRecycled) {
            scanLineBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_scan_line)
        }
        // Before the first layout, width is 0, and onSizeChanged starts the animator instead.
        if (!animationStarted && width > 0) {
            animationStarted = true
            scanAnimator.start()
        }
    }

    /**
     * Cancelling stops the per-frame invalidate() calls. Clearing the flag lets a later attach or
     * onSizeChanged start the animator again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scanAnimator.cancel()
        animationStarted = false
        scanLineBitmap.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The mask is four non-overlapping bands around the outer square: full-width top and
        // bottom bands, and left and right bands only as tall as the square.
        super.onDraw(canvas)

        // 蒙版四块
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top - halfStrokeWidth, maskPaint)
        canvas.drawRect(
            0f, frame.top - halfStrokeWidth,
            frame.left - halfStrokeWidth, frame.bottom + halfStrokeWidth,
            maskPaint
        )
        canvas.drawRect(
            frame.right + halfStrokeWidth, frame.top - halfStrokeWidth, width.toFloat(),
            frame.bottom + halfStrokeWidth,
            maskPaint
        )
        canvas.drawRect(
            0f, frame.bottom + halfStrokeWidth, width.toFloat(), height.toFloat(),
            maskPaint
        )

        // 四角
        drawCorners(canvas)

        // 绘制扫描线
        val lineHeight = scanLineBitmap.height.toFloat()
        // The bitmap is stretched to the window width and keeps its own height, centred on lineY.
        val dstRect = RectF(
            frame.left, lineY - lineHeight / 2,
            frame.left + frame.width(), lineY + lineHeight / 2
        )
        canvas.drawBitmap(scanLineBitmap, null, dstRect, bitmapPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For 1080 by 1920, the square is 756 wide and left is 162, which gives frame 166, 469.6,
        // 914, 1217.6.
        val frameSize = (Math.min(w, h) * 0.7f).toInt()
        val left = (w - frameSize) / 2f
        // Dividing by 2.5 sets the square above centre: of 1164 spare pixels, 465.6 go above it.
        val top = (h - frameSize) / 2.5f
        frame.set(
            left + halfStrokeWidth, top + halfStrokeWidth,
            left + frameSize - halfStrokeWidth, top + frameSize - halfStrokeWidth
        )
        // Later size changes only move frame, which the running animator reads on its next tick.
        if (!animationStarted) {
            animationStarted = true
            scanAnimator.start()
        }
    }

    /**
     * Each corner is one open path of two cornerLength arms meeting at a frame corner.
     */
    private fun drawCorners(canvas: Canvas) {
        // 左上
        val path1 = Path()
        path1.moveTo(frame.left, frame.top + cornerLength)
        path1.lineTo(frame.left, frame.top)
        path1.lineTo(frame.left + cornerLength, frame.top)
        canvas.drawPath(path1, cornerPaint)

        // 右上
        val path2 = Path()
        path2.moveTo(frame.right - cornerLength, frame.top)
        path2.lineTo(frame.right, frame.top)
        path2.lineTo(frame.right, frame.top + cornerLength)
        canvas.drawPath(path2, cornerPaint)

        // 左下
        val path3 = Path()
        path3.moveTo(frame.left, frame.bottom - cornerLength)
        path3.lineTo(frame.left, frame.bottom)
        path3.lineTo(frame.left + cornerLength, frame.bottom)
        canvas.drawPath(path3, cornerPaint)

        // 右下
        val path4 = Path()
        path4.moveTo(frame.right - cornerLength, frame.bottom)
        path4.lineTo(frame.right, frame.bottom)
        path4.lineTo(frame.right, frame.bottom - cornerLength)
        canvas.drawPath(path4, cornerPaint)
    }
}
