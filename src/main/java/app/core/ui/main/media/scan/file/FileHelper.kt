package app.core.ui.main.media.scan.file

import android.content.Context
import java.io.File

/** Where the scan screens keep their pictures: the app's own picture folder and its cache. */
object FileHelper {
    /** A file named name in the app's picture folder (made when missing). */
    fun getPictureFile(context: Context, name: String): File = File(dir(context, "pictures"), name)

    /** A file named name in the app's cache folder, for edited pages. */
    fun createTempFile(context: Context, name: String): File = File(dir(context, "temp"), name)

    /** A file named name in the app's picture folder, for rotated pages. */
    fun walletFile(context: Context, name: String): File = getPictureFile(context, name)

    private fun dir(context: Context, sub: String): File {
        val base = if (sub == "temp") context.cacheDir else context.getExternalFilesDir(null) ?: context.filesDir
        return File(base, sub).apply { mkdirs() }
    }
}
