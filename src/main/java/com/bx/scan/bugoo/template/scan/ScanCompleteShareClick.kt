/*
 * Handles the share button on the scan result screen: after withPermission runs its block, it
 * shows a share dialog titled with the photo's title and reacts to the option the user picks.
 * Options 0 and 1 create a ScanCompleteSaveAction in mode 1 (PDF) or mode 2 (images) and run it at
 * once. Option 2 shares the page files, and option 3 renames the document to the text returned by
 * the dialog.
 */
package com.bx.scan.bugoo.template.scan

import app.core.ui.main.agreement.withPermission
import media.scan.ShareUtils
import app.util.ClickBinder
import com.bx.scan.bugoo.template.scan.dialog.ShareDialogJS
import java.io.File

//分享
class ScanCompleteShareClick(private val activity: ScanCompleteActivity) : ClickBinder.Callback {

    override fun onClick() {
        withPermission(activity) {
            // The dialog is stored on the activity before the listener is set, so the following
            // lines go through that field.
            activity.shareDialog = ShareDialogJS(activity, activity.photo!!.title)
            activity.shareDialog!!.show(activity.supportFragmentManager)
            activity.shareDialog!!.optionListener = (ShareDialogJS.OptionListener { type, content ->
                when (type) {
                    0 -> {//保存pdf
                        ScanCompleteSaveAction(activity, 1)()
                    }
                    1 -> {//保存图片
                        ScanCompleteSaveAction(activity, 2)()
                    }
                    2 -> {//文件分享
                        // Exactly one page is shared as a single file; any other count, including
                        // zero, goes through shareImages.
                        if (activity.photo!!.paths!!.size == 1) {
                            ShareUtils.shareFile(activity, File(activity.photo!!.paths!![0]))
                        } else {
                            val file = ArrayList<File>()
                            for( i in 0 until activity.photo!!.paths!!.size){
                                file.add(File(activity.photo!!.paths!![i]))
                            }
                            ShareUtils.shareImages(activity, file)
                        }
                    }
                    3->{
                        // Only option 3 reads content; the other options ignore it.
                        activity.updateName(content)
                    }
                }
            })
        }
    }
}
