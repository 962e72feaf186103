/*
 * Builds a full-width popup from a layout resource with a height chosen by the caller. The
 * inflated view goes to an InflateCallback, so the caller can bind it before it becomes the
 * content view. The popup is focusable and outside-touchable and has a transparent background.
 */
package app.calc

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.util.LogUtils

class LayoutPopupWindow(
    context: Context,
    private val callback: InflateCallback,
    layoutPopupId: Int,
    realHeight: Int
) : PopupWindow(context) {

    // 定义回调接口：用于在布局填充完成后配置视图
    interface InflateCallback {
        fun onInflate(popupView: View)
    }

    private val popupView: View

    init {
        LogUtils.e("pop real height=${realHeight}")
        // 填充布局
        val inflater = context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the root's XML layout params are not applied. The width
        // and height set below decide the size.
        popupView = inflater.inflate(layoutPopupId, null)

        // 在布局填充完成后，通过回调配置视图
        callback.onInflate(popupView)

        // 设置PopupWindow属性
        contentView = popupView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = realHeight
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }
}
