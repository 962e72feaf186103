/*
 * Copies wordsResult to the clipboard as plain text, joining each entry's words with newlines,
 * then confirms with a toast.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.ClickBinder
import app.util.ToastUtil

/**
 * 复制：puts the recognised text of all pages on the clipboard.
 */
class CopyListener(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {
    override fun onClick() {
        // Null words become empty lines: "a", null, "b" gives three lines, the middle one empty.
        val text = activity.wordsResult.joinToString("\n") { it.words ?: "" }
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        ToastUtil.show("复制成功")
    }
}
