package media.scan

import android.app.Activity
import java.io.File

/** Writes exported text files. */
object XTFileUtilSup {
    /** Writes content to <app files>/export/<id>.txt and returns its path ("" when it fails). */
    fun writeTxt(activity: Activity, id: Long, content: String?): String {
        return try {
            val dir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "export")
            dir.mkdirs()
            val file = File(dir, "$id.txt")
            file.writeText(content ?: "")
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }
}
