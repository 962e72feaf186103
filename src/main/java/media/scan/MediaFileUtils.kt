package media.scan

import android.os.Environment
import java.io.File

/** Files of the scan screens: the shared storage root they save into, and a file's bytes. */
object MediaFileUtils {
    fun getRootPath(): File = Environment.getExternalStorageDirectory()

    fun readBytes(path: String): ByteArray = File(path).readBytes()
}
