/*
 * Top-level Android helpers for ad-loading hooks that only run their callbacks, permission checks
 * and request flows, home-screen widget pinning, bitmap watermarking, rotation and saving, file
 * copying, and storage and memory readouts. checkPermisssion builds on isAllGranted and isGranted
 * for runtime permissions, and for type 2 on Android 11+ it sends the user to the all-files-access
 * settings page instead. pinWidget only runs after canCreateWidget passes, and both read and write
 * flags in AppPreferences. addWatermark and rotateBitmap recycle the bitmap passed in, so callers
 * must keep only the returned one.
 */
package app.core.ui.main.agreement

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.account.dialog.PermissionDialog
import app.account.dialog.PermissionDialog2
import app.account.dialog.PermissionInfoDialog
import app.util.DensityUtils
import app.util.ToastUtil
import app.core.ui.main.util.parseColor
import app.core.ui.main.widget.WidgetPinHelper
import app.core.ui.main.util.AppPreferences
import app.permission.request.Permission
import app.permission.request.PermissionRequester
import com.bx.scan.bugoo.app.MyApplication
import com.bx.scan.bugoo.ext.BasisTaskImpl
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern
import reactive.core.functions.Consumer

private val handlers = run {
    Handler(Looper.getMainLooper())
    Handler(Looper.getMainLooper())
    Handler(Looper.getMainLooper())
}

/**
 * Pass these to checkPermisssion; isAllGranted checks every entry.
 */
val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

val cameraPermissions = arrayOf(
    Manifest.permission.CAMERA
)

/**
 * Used as checkPermisssion's default requestCode, which comes back to the activity's result
 * callback after the all-files settings page.
 */
val defaultRequestCode = 1111

/**
 * Runs the callback at once, on the caller's thread; a null block does nothing.
 */
fun Activity.loadGGIn(block: (() -> Unit)?){
    block?.invoke()
}

fun Activity.loadGGRew(block: (() -> Unit)?){
    block?.invoke()
}

fun Activity.loadGGNative(viewGroup: ViewGroup, type: Int = 0) {
    loadNative(viewGroup, type)
}

fun Activity.loadGGVideo(block: (() -> Unit)?){
    block?.invoke()
}

/**
 * loadReward, loadInter and loadFull each forward to the matching loadGG function, so each also
 * runs its block right away.
 */
fun Activity.loadReward(block: (() -> Unit)?){
    loadGGRew(block)
}

fun Activity.loadInter(block: (() -> Unit)?){
    loadGGIn(block)
}

fun Activity.loadFull(block: (() -> Unit)?){
    loadGGVideo(block)
}

fun Activity.loadNative(viewGroup: ViewGroup, type: Int = 0) {
    // does nothing
}

/**
 * Returns false when the "isCreateWg" preference is set or the device is below API 26, where pin
 * requests do not exist. Otherwise it returns whether the launcher supports pinning widgets.
 */
fun canCreateWidget(context: Context?): Boolean {
    // only 8.0 + is supported

    if (AppPreferences.getBoolean("isCreateWg",false)){
        return false
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
    val appWidgetManager = AppWidgetManager.getInstance(context)
    return appWidgetManager.isRequestPinAppWidgetSupported
}

/**
 * 添加水印
 * @param text ：水印文字
 * @return 带水印的新图，原图会被回收
 */
fun addWatermark(
    context: Context,
    mbitmap: Bitmap,
    text: String
): Bitmap {
    // Draws the text in staggered rows over a mutable copy of the bitmap. A copy is needed because
    // the source may be immutable.
    val bitmapWidth = mbitmap.width
    val bitmapHeight = mbitmap.height
    val bitmapConfig = mbitmap.config
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = "#BFBFBF".parseColor //设置字体颜色
    paint.textSize = DensityUtils.sp2px(14f)
    /**
     * 加入抗锯齿
     */
    paint.isAntiAlias = true
    // The copy must be made before mbitmap.recycle() below; ARGB_8888 is the fallback when the
    // source has no config.
    val frontBitmap = mbitmap.copy(bitmapConfig ?: Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(frontBitmap)
    var y = 0 //  Y坐标
    canvas.save()
    // Rotating the canvas by -30 degrees makes every row of text slant. restore() undoes the
    // rotation after drawing.
    canvas.rotate(-30f)
    val FrontLength = paint.measureText(text) //测量绘制的字体宽度
    // 行间距
    val lineSpace = bitmapHeight / 10
    y = lineSpace
    var j = 0
    // The row loop stops at the height for portrait bitmaps and at the width otherwise.
    if (bitmapHeight > bitmapWidth) {
        while (y <= bitmapHeight) {
            // 奇数行错开一个字宽
            var X = -bitmapWidth.toFloat() + (j++ % 2 * FrontLength)
            while (X < bitmapWidth) {
                canvas.drawText(text, X, (y + 0).toFloat(), paint)
                X = X + 2 * FrontLength
            }
            y = y + lineSpace + 80
        }
    } else {
        while (y <= bitmapWidth) {
            // 奇数行错开一个字宽
            var X = -bitmapWidth.toFloat() + (j++ % 2 * FrontLength)
            while (X < bitmapWidth) {
                canvas.drawText(text, X, (y + 0).toFloat(), paint)
                X = X + 2 * FrontLength
            }
            y = y + lineSpace + 80
        }
    }
    // After this call the caller's original bitmap is unusable; only the returned copy remains
    // valid.
    mbitmap.recycle()
    canvas.restore()
    return frontBitmap
}

fun isGranted(permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so this returns true without checking.
    // It checks against the application context, so it needs no Activity.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
        MyApplication.instance.appContext(),
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Returns true for an empty argument list and stops at the first denied permission.
 */
fun isAllGranted(vararg permissions: String): Boolean {
    for (permission in permissions) {
        if (!isGranted(permission)) {
            return false
        }
    }
    return true
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        // The cast hands the block the receiver's own type T rather than plain View.
        block(it as T)
    }
}

/**
 * Tries pinning only when canCreateWidget passes and BasisTaskImpl.exeTaskEventResultBoolen(null,
 * 5) returns true. "wg_time" is stored before the attempt, so it is written even if context is
 * null or createPinWidget throws; the exception is discarded.
 */
fun pinWidget(context: Context?) {
    if (canCreateWidget(context)) {
        if (BasisTaskImpl.exeTaskEventResultBoolen(null,5)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppPreferences.putLong("wg_time", System.currentTimeMillis())
                if (context != null) {
                    try {
                        WidgetPinHelper.createPinWidget(context)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}

fun isValidName(name:String):Boolean{
    // Matches any single character in U+4E00 to U+9FA5, the CJK unified ideographs range.
    val p = Pattern.compile("[\u4E00-\u9FA5]")
    val m = p.matcher(name)
    // True if the name contains such a character anywhere, or starts with uppercase "N"
    // (ignoreCase is false). Example: "Nina" passes and "nina" fails.
    return m.find() || name.startsWith("N",false)
}

fun View.hideSoftInput() {
    val iMM = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the view's window token, so the view must be attached to a window.
    iMM.hideSoftInputFromWindow(this.windowToken, 0)
}

fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
    // Initialize a new matrix
    val matrix = Matrix()

    // Rotate the bitmap
    matrix.postRotate(angle.toFloat())

    // Create the rotated bitmap
    val resizedBitmap: Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    // createBitmap can hand back the source instance itself. Recycling it then would give the
    // caller a recycled result, so the source is only recycled when a new bitmap was made.
    if (resizedBitmap != bitmap) {
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
    // Return the rotated bitmap
    return resizedBitmap
}

// 检测是否有文件访问权限
fun checkAllFilesAccess(block: (() -> Unit)?) {
    // On Android 11+ the block runs only with all-files access, otherwise a toast is shown; below
    // 11 it always runs.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (!Environment.isExternalStorageManager()) {
            ToastUtil.showToast("无法使用文件权限")
        } else {
            block?.invoke()
        }
    }
    else block?.invoke()
}

/**
 * 检查某服务是否已经在运行
 */
fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).let { manager ->
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            // Compares fully qualified class names, so the match depends on the class passed in,
            // not on its process.
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
    }
    return false
}

fun FragmentActivity.checkPermisssion(
    permissions: Array<String>,
    type: Int = 1,
    requestCode: Int = defaultRequestCode,
    onGranted: (() -> Unit)? = null
) {
    // Type 2 on Android 11+ uses the all-files-access route. Any other type, or type 2 on older
    // versions, goes through runtime permissions for the given array.
    if (type == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // When access is missing, onGranted is not called here. The outcome arrives only
            // through the activity's result callback with requestCode, after the settings page
            // closes.
            if (!Environment.isExternalStorageManager()) {
                val permissionDialog = PermissionDialog(this, type)
                permissionDialog.confirmListener = object : PermissionDialog.ConfirmListener {
                    override fun onConfirm() {
                        try {
                            // 请求管理全部文件权限 这里直接跳到该应用的所有文件权限设置页
                            val intent =
                                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                            // The package URI opens this app's own entry; if that intent cannot
                            // start, the catch opens the general all-files list.
                            intent.data =
                                Uri.parse("package:" + this@checkPermisssion.packageName)
                            this@checkPermisssion.startActivityForResult(
                                intent,
                                requestCode
                            )
                        } catch (e: Exception) {
                            // 如果上面方法进入不了设置 就进入这个页面
                            val intent =
                                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                            this@checkPermisssion.startActivityForResult(
                                intent,
                                requestCode
                            )
                        }
                    }
                }
                permissionDialog.show()
                return
            } else {
                onGranted?.invoke()
                return
            }
        }
    } else {
        if (isAllGranted(*permissions)) {
            onGranted?.invoke()
        } else {
            // The info dialog stays open while the system request runs, and each result closes it.
            val permissionInfoDialog = PermissionInfoDialog(this, type)
            permissionInfoDialog.show()
            PermissionRequester(this).request(
                *permissions
            ).subscribe(object : Consumer<Permission> {
                // Called for each Permission the requester emits. A denial shows PermissionDialog2
                // instead of calling onGranted.
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        permissionInfoDialog.dismiss()
                        onGranted?.invoke()
                    } else {
                        permissionInfoDialog.dismiss()
                        PermissionDialog2(this@checkPermisssion, type).show()
                    }
                }
            })
        }
    }
}

/**
 * Returns 0 on success and -1 on any exception, including a missing source or an unwritable
 * target.
 */
fun copyFile(oldPath: String?, newPath: String?): Int {
    try {
        val inStream: InputStream = FileInputStream(oldPath) //读入原文件
        val fs = FileOutputStream(newPath)
        val buffer = ByteArray(1024)
        var length: Int
        // read returns -1 at end of stream, which ends the loop; each pass copies at most 1024
        // bytes.
        while (inStream.read(buffer).also { length = it } > 0) {
            fs.write(buffer, 0, length)
        }
        inStream.close()
        fs.close()
        return 0
    } catch (e: Exception) {
        return -1
    }
}

val externalAvailableSize: Long
    get() {
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.path)
        // Both values become Long before multiplying so the byte count cannot overflow Int.
        // Example: 4096 × 10,000,000 = 40,960,000,000 bytes.
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        return blockSize * availableBlocks
    }

/**
 * Divides by fabric at most 4 times while value still exceeds it, then truncates. Example:
 * 3,000,000 with fabric 1024 becomes about 2929.7, then about 2.86, and returns 2.
 */
fun reduceToInt(value: Float, fabric: Float): Int {
    var value = value
    var i = 0
    while ((value > fabric) && i < 4) {
        ++i
        value /= fabric
    }
    return value.toInt()
}

val dataDirSizeLabel: String?
    get() {
        val file = Environment.getDataDirectory()
        val dataDiRoot: String = file.getPath()
        val stat = StatFs(dataDiRoot)
        val blockSize = stat.blockSizeLong
        val blockCount = stat.blockCountLong
        // Total internal storage in bytes (block size × block count), not the free space.
        val romTotalSize = blockSize * blockCount
        val megaByte = (1024 * 1024).toLong()
        val humanNormalStructSize = longArrayOf(
            2 * 1024 * megaByte,
            4 * 1024 * megaByte,
            8 * 1024 * megaByte,
            16 * 1024 * megaByte,
            32 * 1024 * megaByte,
            64 * 1024 * megaByte,
            128 * 1024 * megaByte,
            256 * 1024 * megaByte,
            512 * 1024 * megaByte,
            1024 * 1024 * megaByte,
            2048 * 1024 * megaByte
        )
        val humanNormalStructSizeStr = arrayOf(
            "2GB", "4GB",
            "8GB", "16GB", "32GB", "64GB",
            "128GB", "256GB", "512GB", "1024GB", "2048GB"
        )
        var i = 0
        // Picks the first label whose size is at least the total. Example: 100 GiB exceeds 2
        // through 64 GiB, stops at index 6, and returns "128GB".
        while (i < humanNormalStructSize.size && romTotalSize > humanNormalStructSize[i]) {
            if (i == humanNormalStructSize.size) {
                i--
            }
            i++
        }
        return humanNormalStructSizeStr[i]
    }

fun availableMemory(context: Context): Long {
    val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val mi = ActivityManager.MemoryInfo()
    systemService.getMemoryInfo(mi)
    // Bytes the system reports as available right now, not the device total.
    return mi.availMem
}

fun totalMemoryText(): String {
    var memTotal: String? = null
    try {
        val readStream = FileReader("/proc/meminfo")
        val br = BufferedReader(readStream, 4096)

        // Takes the second whitespace-separated token of the first line, the figure in kB. Any
        // read failure leaves memTotal null.
        val memTotalStr: String = br.readLine() // meminfo 的第一行一般是 MemTotal
        val lines: List<String> = memTotalStr.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
        val out: Array<String> =
            lines.toTypedArray()
        memTotal = out[1]
        br.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // kB -> GB, rounded up
    val ceil = if (memTotal != null) Math.ceil((memTotal.toFloat() / (1024 * 1024)).toDouble()).toInt() else 0
    return ceil.toString() + "GB"
}

fun saveBitmap(bm: Bitmap, tgt: File): Boolean {
    var bfile = false
    try {
        val fos = FileOutputStream(tgt)
        // Always writes JPEG at quality 100, whatever the target file's extension.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)

        fos.flush()
        fos.close()
        // Becomes true only after flush and close finish without an exception; both caught
        // exception types return false.
        bfile = true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {

    }

    return bfile
}
