/*
 * Hands the scan's current and total counts to the progress block's callback whenever invoked.
 */
package media.scan

import android.net.Uri
import app.scan.repository.media.scan.MediaScanner
import kotlin.jvm.internal.Ref

// Reports the current scan progress to the progress callback of scanDocuments.
class ScanDocumentsProgressCoroutine(
    val uri: Uri,
    val block: MediaScanProgressBlock,
    val selection: String,
    val mimeTypes: Set<String>,
    val totalCount: Ref.IntRef,
    val docs: List<MediaScanner.MediaFile>,
    val currentCount: Ref.IntRef
) : suspend (Any?) -> Unit {
    /**
     * The scope argument is ignored.
     */
    override suspend fun invoke(scope: Any?) {
        // Both counts are read from the shared refs at call time, so each report shows their
        // latest values.
        this.block.progressCallback.invoke(
            MediaScanner.ScanProgress(this.currentCount.element, this.totalCount.element)
        )
    }
}
