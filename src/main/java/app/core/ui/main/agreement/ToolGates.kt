package app.core.ui.main.agreement

import android.app.Activity
import android.os.Environment
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import java.io.File

/*
 * The gates of the tools tab's picture screens, under the names they call them by: permission gates
 * run through checkPermisssion, the others as the shell's agreement gates, the banner slot as the
 * other (empty) ad slots.
 */

fun galleryPermissions(): Array<String> = storagePermissions

fun requestPermissionsForResult(activity: FragmentActivity, permissions: Array<String>, type: Int, requestCode: Int, block: () -> Unit) =
    activity.checkPermisssion(permissions, type, requestCode, block)

/** Runs block once all-files access is held (below Android R at once); the retry after the settings screen. */
fun runWhenGranted(block: () -> Unit) = checkAllFilesAccess(block)

fun runWhenPermitted(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)

fun requireLogin(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)

fun showBanner(activity: Activity, container: ViewGroup) = activity.loadNative(container)

/** The folder the camera tile's photos are written to. */
fun cameraPath(): String =
    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").absolutePath

/** Makes the photo folder dir, then runs block once the camera permission is granted (importEntrance: the calling screen). */
fun requestCameraPermission(activity: FragmentActivity, dir: String, importEntrance: Int, block: () -> Unit) {
    File(dir).mkdirs()
    activity.checkPermisssion(cameraPermissions, 1, onGranted = block)
}
