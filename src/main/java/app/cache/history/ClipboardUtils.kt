/*
 * Puts plain text on the system clipboard, then shows a short confirmation toast.
 */
package app.cache.history

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.ToastUtil
import com.bx.scan.bugoo.app.MyApplication

/** Copies the calculator's results to the clipboard. */
object ClipboardUtils {

    @JvmStatic
    fun copyText(text: String) {
        val clipboard = MyApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("result", text))
        ToastUtil.show("已复制")
    }
}
