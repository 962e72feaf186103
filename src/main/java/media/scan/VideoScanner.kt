/*
 * Queries MediaStore for external videos whose size lies within the inclusive minSize..maxSize
 * range, newest first, and turns each row into a VideoItem with a content URI and a source from
 * the manager. Total and processed counts live in shared IntRefs, which a ProgressReport reads
 * after each row, calling the callback on the main dispatcher. The loop stops early once
 * manager.isScanning() is false and returns the rows gathered so far. Errors other than
 * cancellation are printed, and the partial or empty list is still returned.
 */
package media.scan

import android.content.ContentUris
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.scan.repository.media.scan.MediaScanner
import app.scan.repository.media.scan.MediaScanner.MediaType
import app.scan.repository.media.scan.MediaScanner.ScanProgress
import app.scan.repository.media.scan.MediaScanner.MediaFile as VideoItem

/**
 * 使用 MediaStore 扫描设备视频的扫描续传。
 *
 * 回调 [progressCallback] 报告处理进度。
 *
 * @param minSize 最小文件大小（字节）。
 * @param maxSize 最大文件大小（字节）。
 * @param progressCallback 进度回调。
 */
internal class VideoScanner(
    private val manager: MediaScanner,
    private val minSize: Long,
    private val maxSize: Long,
    private val progressCallback: (ScanProgress) -> Unit,
) {

    /**
     * Must be called from a coroutine, since it switches to the main dispatcher once per row to
     * report progress.
     */
    suspend fun scan(): List<VideoItem> {
        // These are held in refs so each ProgressReport reads the live counts rather
        // than copies.
        val totalCount = Ref.IntRef().apply { element = 0 }
        val currentCount = Ref.IntRef().apply { element = 0 }

        // WIDTH and HEIGHT are requested only on Android Q and later, so the column lookups below
        // fall back to -1 on older versions.
        val projection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
            )
        } else {
            arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
            )
        }

        // Both bounds are inclusive, so with minSize 1,048,576 a file of exactly 1,048,576 bytes
        // is kept.
        val selection = "${MediaStore.Video.Media.SIZE} >= ? AND ${MediaStore.Video.Media.SIZE} <= ?"
        val selectionArgs = arrayOf(minSize.toString(), maxSize.toString())
        // Results keep this newest-modified-first order, because rows are appended in cursor
        // order.
        val sortOrder = "${MediaStore.Video.Media.DATE_MODIFIED} DESC"

        val results = ArrayList<VideoItem>()
        try {
            // A null cursor returns the empty list without calling the callback.
            val cursor: Cursor = manager.context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder,
            ) ?: return results

            // The total is taken from the filtered row count before any row is read, so every
            // report sees the final total.
            cursor.use { cur ->
                totalCount.element = cur.count

                val idCol = cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val nameCol = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                val dateCol = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
                val sizeCol = cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                val durationCol = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                val dataCol = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val mimeCol = cur.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
                // getColumnIndex returns -1 when the column is absent, and such columns read as 0
                // below.
                val widthCol = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cur.getColumnIndex(MediaStore.Video.Media.WIDTH)
                } else -1
                val heightCol = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cur.getColumnIndex(MediaStore.Video.Media.HEIGHT)
                } else -1

                while (cur.moveToNext()) {
                    // The check runs before the increment, so a stop leaves currentCount equal to
                    // the rows already turned into items. return@use exits only the cursor block,
                    // and scan still returns the collected list.
                    if (!manager.isScanning()) return@use
                    currentCount.element++

                    val id = cur.getLong(idCol)
                    val displayName = cur.getString(nameCol)
                    // MediaStore gives seconds, so 1,000 becomes 1,000,000 milliseconds.
                    val dateModified = cur.getLong(dateCol) * 1000L
                    val size = cur.getLong(sizeCol)
                    val duration = cur.getLong(durationCol)
                    val data = cur.getString(dataCol)
                    val mimeType = cur.getString(mimeCol)
                    val width = if (widthCol != -1) cur.getInt(widthCol) else 0
                    val height = if (heightCol != -1) cur.getInt(heightCol) else 0

                    // Builds the URI from the row id, so id 42 appends /42 to the external video
                    // URI.
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id,
                    )

                    results.add(
                        VideoItem(
                            id = id,
                            name = displayName,
                            path = data,
                            uri = contentUri,
                            date = dateModified,
                            size = size,
                            width = width,
                            height = height,
                            duration = duration,
                            mimeType = mimeType,
                            mediaType = MediaType.VIDEO,
                            source = manager.detectSource(data),
                        ),
                    )

                    // 每处理一条记录就在主线程报告一次进度
                    val progressReport = ProgressReport(progressCallback, totalCount, currentCount)
                    // With three matching rows, the callback sees (1,3), (2,3) and (3,3) in turn.
                    withContext(Dispatchers.Main) { progressReport.report() }
                }
                cur.close()
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being swallowed by the
            // general catch.
            throw e
        } catch (e: Exception) {
            // A failure such as a missing required column is only printed, and scan returns
            // whatever was added before it.
            e.printStackTrace()
        }

        return results
    }
}
