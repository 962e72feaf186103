package media.scan

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Where the app keeps the files it saves (<root>/<app name>/...) and how a picture's Uri turns into
 * a file path.
 */
object MediaFileUtils {

    /** The shared storage root; the screens save under a folder named after the app there. */
    @JvmStatic
    fun getRootDir(): File = Environment.getExternalStorageDirectory()

    @JvmStatic
    fun getRootPath(): File = getRootDir()

    /** The file path behind uri: a file Uri's own path, or MediaStore's DATA column for a content Uri. */
    @JvmStatic
    fun getFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }

    fun readBytes(path: String): ByteArray = File(path).readBytes()
}
