/*
 * Gives each screen a wrapper name that forwards to a few shared implementations: runAfterAgree
 * for agreement, checkPermisssion for permissions, loadNative and loadGGIn for ad slots, click for
 * listeners, and the memory and storage helpers for widgets. The only state held here is a Handler
 * bound to the main looper, which runOnMain posts to. The agreement flag lives in AgreementStore,
 * is read before each agreement-gated block, and is set once the dialog is accepted. Because the
 * wrappers only forward, changing a shared implementation changes every name that reaches it.
 */
package app.core.ui.main.agreement

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.dialog.AgreementDialog

/*
 * The gates the screens run their actions through, under the names they call them by:
 * agreement gates run the block once the user has agreed to the privacy terms (asking with
 * AgreementDialog first when not yet); permission gates run it through checkPermisssion; the ad
 * slots stay empty (there is no ad network) and the "show an ad, then" forms just run the block.
 */

/** Runs block when the terms are agreed; otherwise shows AgreementDialog and runs it on agree. */
fun runAfterAgree(activity: Activity, block: () -> Unit) {
    // The flag is read on each call rather than cached, so once onAgree has stored true, every
    // later gate runs its block at once without the dialog.
    if (AgreementStore.isAgreed()) {
        block()
        return
    }
    // The block runs inside the callback, so when the dialog is needed the gate returns before the
    // block has run, and code after a gate cannot count on its effects.
    AgreementDialog.show(activity, object : AgreementDialog.AgreementCallback {
        override fun onAgree() {
            // The flag is stored before block runs, so a gate reached from inside block finds it
            // set and does not open a second dialog.
            AgreementStore.setAgreed(true)
            block()
        }

        // Cancel drops the block: nothing runs and the flag stays unset, so the next gate shows
        // the dialog again.
        override fun onCancel() {
        }
    })
}

/**
 * Every name from here to confirmAction forwards to runAfterAgree unchanged; the Activity receiver
 * forms pass this.
 */
fun checkAgreement(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)
fun showAgreement(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)
/**
 * On the JVM this extension compiles to a static method taking (Activity, Function0), the same
 * signature as checkAgreement above, so it needs a different JVM name.
 */
@JvmName("checkAgreementOn")
fun Activity.checkAgreement(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.runWithAgreement(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.withLogin(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.withCheck(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.runIfAllowed(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.confirmThen(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.withActivity(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.runOnActivity(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.runSaveAction(block: () -> Unit) = runAfterAgree(this, block)
fun Activity.openGuard(block: () -> Unit) = runAfterAgree(this, block)
fun showPopup(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)
fun confirmAction(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)

/** The permission sets the screens ask for. */
fun defaultPermissions(): Array<String> = storagePermissions
fun storagePermissions(): Array<String> = storagePermissions
fun cameraPermissions(): Array<String> = cameraPermissions
fun permissionTip(): Array<String> = storagePermissions
/**
 * Camera comes first, followed by the storage set; the plus builds a new array, so
 * storagePermissions itself is left unchanged.
 */
fun requiredPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA) + storagePermissions

/**
 * These five forwards are identical: type is passed as given, and any parameter not named keeps
 * its default in checkPermisssion.
 */
fun FragmentActivity.withPermissions(permissions: Array<String>, type: Int, block: () -> Unit) =
    checkPermisssion(permissions, type, onGranted = block)
fun FragmentActivity.requestPermissions(permissions: Array<String>, type: Int, block: () -> Unit) =
    checkPermisssion(permissions, type, onGranted = block)
fun FragmentActivity.requestPermission(permissions: Array<String>, type: Int, block: () -> Unit) =
    checkPermisssion(permissions, type, onGranted = block)
fun FragmentActivity.requestPermissionDialog(permissions: Array<String>, type: Int, block: () -> Unit) =
    checkPermisssion(permissions, type, onGranted = block)
fun FragmentActivity.showPermissionDialog(permissions: Array<String>, type: Int, block: () -> Unit) =
    checkPermisssion(permissions, type, onGranted = block)
/**
 * Here the type is fixed at 2 whatever permissions are passed, and the caller's requestCode goes
 * through as the third argument.
 */
fun FragmentActivity.requestStoragePermission(permissions: Array<String>, requestCode: Int, block: () -> Unit) =
    checkPermisssion(permissions, 2, requestCode, block)

/** Storage (type 2) gates. */
fun FragmentActivity.checkPermission(block: () -> Unit) = checkPermisssion(storagePermissions, 2, onGranted = block)
/**
 * Renamed because the extension above and this function both compile to a static method taking
 * (FragmentActivity, Function0).
 */
@JvmName("checkPermissionOf")
fun checkPermission(activity: FragmentActivity, block: () -> Unit) = activity.checkPermission(block)
fun withStoragePermission(activity: FragmentActivity, block: () -> Unit) = activity.checkPermission(block)

/** Camera (type 1) gates. */
fun FragmentActivity.withPermission(block: () -> Unit) = checkPermisssion(cameraPermissions, 1, onGranted = block)
@JvmName("withPermissionOf")
fun withPermission(activity: FragmentActivity, block: () -> Unit) = activity.withPermission(block)

/** The gates called through this name. */
object AgreementGates {
    // These are members of an object, so Java callers reach them through AgreementGates.INSTANCE,
    // since none is marked JvmStatic.
    fun copyToClipboard(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)
    // This forwards to fitSystemBar, whose body is empty, so view is left untouched.
    fun initLayout(activity: Activity, view: View) = activity.fitSystemBar(view)
    fun checkLogin(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)
    fun scan(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)
    fun runOnActivity(activity: Activity, block: () -> Unit) = runAfterAgree(activity, block)
    // The first two go through the type 2 storage gate, the last two through the type 1 camera
    // gate.
    fun withStoragePermission(activity: FragmentActivity, block: () -> Unit) = activity.checkPermission(block)
    fun requestPermission(activity: FragmentActivity, block: () -> Unit) = activity.checkPermission(block)
    fun runWithPermission(activity: FragmentActivity, block: () -> Unit) = activity.withPermission(block)
    fun runAfterPermission(activity: FragmentActivity, block: () -> Unit) = activity.withPermission(block)
}

/** Click helpers: the same as click. */
fun <T : View> T.bindClick(block: (T) -> Unit) = click(block)
fun <T : View> T.setClickListener(block: (T) -> Unit) = click(block)
fun <T : View> T.onViewClick(block: (T) -> Unit) = click(block)

/** Thread helpers. */
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * On the main thread, block runs inline and finishes before runOnMain returns; from any other
 * thread it is queued and runs later.
 */
fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

fun runOnUi(activity: Activity, block: () -> Unit) = activity.runOnUiThread(block)
/**
 * Unlike runOnUi, which runs inline when already on the UI thread, View.post always queues, so
 * block waits for the current message to finish.
 */
fun postOnUi(activity: Activity, block: () -> Unit) {
    activity.window.decorView.post(block)
}

/**
 * Only Exception subclasses are caught, so an Error still propagates; a caught exception is
 * printed and not rethrown.
 */
fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/** Ad slots: no ad network, so each container stays as it is. */
fun loadAd(activity: Activity, container: ViewGroup, type: Int = 0) = activity.loadNative(container, type)
/**
 * Forms without a type argument use loadNative's default type.
 */
fun Activity.loadAd(container: ViewGroup) = loadNative(container)
fun Activity.showAdView(container: ViewGroup, type: Int) = loadNative(container, type)
fun Activity.loadContainer(container: ViewGroup) = loadNative(container)
fun Activity.loadBannerAd(container: ViewGroup) = loadNative(container)
fun Activity.loadBanner(container: ViewGroup) = loadNative(container)
fun Activity.attachTabContent(container: ViewGroup) = loadNative(container)
/**
 * Container and type go to loadNative, the same as the ad slots around it.
 */
fun Activity.saveViewAsImage(container: ViewGroup, type: Int) = loadNative(container, type)
fun addToContainer(activity: Activity, container: ViewGroup, type: Int) = activity.loadNative(container, type)
fun adjustLayout(activity: Activity, container: ViewGroup, type: Int) = activity.loadNative(container, type)
fun fitStatusBar(activity: Activity, container: ViewGroup, type: Int) = activity.loadNative(container, type)
fun setupLayout(activity: Activity, container: ViewGroup) = activity.loadNative(container)
fun Activity.fitSystemBar(view: View) {}
/**
 * Both hand block to loadGGIn unchanged.
 */
fun Activity.initWindow(block: () -> Unit) = loadGGIn(block)
fun Activity.showAdThen(block: () -> Unit) = loadGGIn(block)
fun TextView.highlightView() {}

/** The widget helpers under the names WidgetPinHelper calls. */
fun getTotalRam(): String = totalMemoryText()
/**
 * Free memory comes back as a raw Long, while total memory comes back as a formatted String.
 */
fun getFreeRam(context: android.content.Context): Long = availableMemory(context)
fun getTotalRom(): String? = dataDirSizeLabel
fun getFreeRom(): Long = externalAvailableSize
/**
 * The receiver is widened to Float before reduceToInt, so values above 2^24 lose their low bits:
 * 16777217 becomes 16777216.
 */
fun Long.divide(fabric: Float): Int = reduceToInt(this.toFloat(), fabric)
