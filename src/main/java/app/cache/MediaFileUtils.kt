package app.cache

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Base64
import com.bx.scan.bugoo.app.MyApplication
import java.io.File
import java.io.FileOutputStream

/**
 * The file and image helpers of the visual-API screens: a picked path to its file and bytes, bytes to
 * and from Base64, a result to a bitmap or a video file, and saving into the public gallery folders.
 */
object MediaFileUtils {

    @JvmStatic
    fun resolvePath(path: String?): File = File(path ?: "")

    /** The bytes of the file at path. */
    @JvmStatic
    fun readBytes(path: String?): ByteArray = resolvePath(path).readBytes()

    @JvmStatic
    fun encode(bytes: ByteArray?): String = Base64.encodeToString(bytes ?: ByteArray(0), Base64.NO_WRAP)

    /** The bytes a Base64 result holds. */
    @JvmStatic
    fun decodeBase64(base64: String?): ByteArray = Base64.decode(base64 ?: "", Base64.DEFAULT)

    /** Writes a result video into the app's cache folder. */
    @JvmStatic
    fun writeVideo(bytes: ByteArray): File {
        val file = File(MyApplication.context.cacheDir, "video_${System.currentTimeMillis()}.mp4")
        file.writeBytes(bytes)
        return file
    }

    @JvmStatic
    fun decodeBitmap(bytes: ByteArray?): Bitmap? =
        if (bytes == null || bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /** Saves bitmap as a JPEG in the public pictures folder; its path, or null when it fails. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        if (bitmap == null) return null
        return try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Copies the video at path into the public movies folder and has it scanned. */
    @JvmStatic
    fun saveToGallery(context: Context, path: String): Boolean {
        return try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            dir.mkdirs()
            val target = File(dir, "VID_${System.currentTimeMillis()}.mp4")
            File(path).copyTo(target, true)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
