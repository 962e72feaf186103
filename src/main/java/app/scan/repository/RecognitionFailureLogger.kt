/*
 * Logs each failure reported to this Play services task listener as an error under the SCAN_ACTION
 * tag.
 */
package app.scan.repository

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

object RecognitionFailureLogger : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Passing the exception also logs its stack trace.
        Log.e("SCAN_ACTION", "识别失败", e)
    }

}
