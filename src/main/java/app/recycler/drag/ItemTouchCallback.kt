/*
 * Declares the hooks a subclass supplies for dragging and swiping RecyclerView items: drag start
 * and end, swipe permission and outcome, custom drawing while an item moves, selection, and moves
 * onto a target.
 */
package app.recycler.drag

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * RecyclerView 項目のドラッグ/スワイプ操作を扱うコールバックの基底。
 */
abstract class ItemTouchCallback {
    fun canDrag(): Boolean = TODO()
    fun isDragEnabled(): Boolean = TODO()
    abstract fun onStartDrag(holder: RecyclerView.ViewHolder)
    abstract fun onDragEnd(holder: RecyclerView.ViewHolder)
    /**
     * The subclass's answer here decides whether swiping is permitted; onSwiped receives the
     * swiped holder.
     */
    abstract fun canSwipe(): Boolean
    abstract fun onSwiped(holder: RecyclerView.ViewHolder)

    abstract fun onChildDraw(
        canvas: Canvas,
        holder: RecyclerView.ViewHolder,
        x: Float,
        y: Float,
        animating: Boolean
    )

    abstract fun onMoved(holder: RecyclerView.ViewHolder)
    abstract fun onSelected(holder: RecyclerView.ViewHolder)

    /**
     * src is the dragged holder and target is the holder it is moved onto.
     */
    abstract fun onMove(
        src: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    )

    fun clearView(holder: BaseViewHolder): Unit = TODO()
    fun attachTo(view: RecyclerView): Unit = TODO()
}
