/*
 * Groups per-item drag parameters in one subclassable class: drag state and point, a
 * message-dialog tip, and calls to start a drag by item index, reset or cancel it.
 */
package app.recycler.drag

import android.graphics.PointF
import app.ui.dialog.MessageDialog
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 項目単位ドラッグ系の集約パラメタ。
 */

open class ItemDragSupport {
    fun isDragging(): Boolean = TODO()
    fun dragPoint(): PointF = TODO()
    fun tip(): MessageDialog = TODO()
    fun startDrag(index: Int): Unit = TODO()
    fun reset(): Unit = TODO()
    fun cancel(): Unit = TODO()
    fun bindHolder(holder: BaseViewHolder): Unit = TODO()
}
