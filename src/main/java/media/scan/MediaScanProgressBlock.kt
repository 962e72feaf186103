/*
 * Runs a media scan on the IO dispatcher, asking the scanner for each requested media type in turn
 * and appending each batch of results to a caller-owned list. The progress callback passes
 * straight into every scan call. Scanning state is checked before each type, so a stop takes
 * effect between types.
 */
package media.scan

import app.scan.repository.media.scan.MediaScanner
import app.scan.repository.media.scan.MediaScanner.DocumentType
import app.scan.repository.media.scan.MediaScanner.MediaFile as MediaItem
import app.scan.repository.media.scan.MediaScanner.Source as MediaSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class MediaScanProgressBlock(
    private val manager: MediaScanner,
    private val mediaTypes: Set<MediaScanner.MediaType>,
    private val allMedia: MutableList<MediaItem>,
    private val sources: Set<MediaSource>,
    private val minSize: Long,
    private val maxSize: Long,
    val progressCallback: (MediaScanner.ScanProgress) -> Unit,
    private val documentTypes: Set<DocumentType>
) {

    /**
     * Awaiting the returned Deferred is how a caller knows allMedia holds every batch that was
     * scanned before any stop.
     */
    fun CoroutineScope.run(): Deferred<Unit> {
        return async(Dispatchers.IO) {

            // Types run in the set's iteration order.
            for (type in mediaTypes) {
                // Stop as soon as the manager is no longer scanning
                if (!manager.isScanning()) break
                when (type) {
                    MediaScanner.MediaType.IMAGE -> {
                        allMedia.addAll(
                            manager.scanImages(sources, minSize, maxSize, progressCallback)
                        )
                    }

                    // Video and audio scans take only the size bounds, not sources.
                    MediaScanner.MediaType.VIDEO -> {
                        allMedia.addAll(
                            manager.scanVideos(minSize, maxSize, progressCallback)
                        )
                    }

                    MediaScanner.MediaType.AUDIO -> {
                        allMedia.addAll(
                            manager.scanAudio(minSize, maxSize, progressCallback)
                        )
                    }

                    // Documents are filtered by documentTypes alone; minSize and maxSize are not
                    // passed.
                    MediaScanner.MediaType.DOCUMENT -> {
                        allMedia.addAll(
                            manager.scanDocuments(documentTypes, progressCallback)
                        )
                    }
                    else -> {}
                }
            }
        }
    }
}
