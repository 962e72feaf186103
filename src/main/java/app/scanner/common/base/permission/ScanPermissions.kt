package app.scanner.common.base.permission

import android.app.Activity
import android.os.Build
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import app.core.ui.main.agreement.checkPermisssion
import app.core.ui.main.agreement.copyFile
import app.core.ui.main.agreement.defaultRequestCode
import app.core.ui.main.agreement.isAllGranted
import app.core.ui.main.agreement.runAfterAgree
import app.core.ui.main.agreement.storagePermissions

/*
 * The save screen's gates under the names it calls them by: the agreement gate, and the storage
 * gate of checkPermisssion (type 2) with its request code and the retry on return from settings.
 */

fun runAction(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)

fun requestAction(activity: FragmentActivity, block: () -> Unit) =
    activity.checkPermisssion(storagePermissions, 2, onGranted = block)

fun pickerList(): Array<String> = storagePermissions

fun FragmentActivity.openPicker(permissions: Array<String>, type: Int, block: () -> Unit) =
    checkPermisssion(permissions, type, onGranted = block)

fun getStorageRequestCode(): Int = defaultRequestCode

/** Back from the storage settings: runs block when storage may now be used. */
fun onSettingResult(block: () -> Unit) {
    val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
    else isAllGranted(*storagePermissions)
    if (granted) block()
}

fun copyImage(oldPath: String, newPath: String) = copyFile(oldPath, newPath)
