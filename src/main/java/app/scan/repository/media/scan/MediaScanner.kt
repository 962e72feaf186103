/*
 * Reads the device's shared media through MediaStore and returns each matching row as a MediaFile.
 * getAllMediaWithProgress is the entry point: it runs the requested scans in turn, collects their
 * lists and reports through its three callbacks, with isRunning keeping a second call out. Each
 * scan runs on Dispatchers.IO and builds a selection whose ? placeholders must line up one to one
 * with its argument array. Each sorts newest first by DATE_MODIFIED and multiplies that column's
 * seconds by 1000. detectSource tags images and audio by substrings of the companion's path lists,
 * and DocumentType.fromMimeType maps a document's MIME type back to its kind.
 */
package app.scan.repository.media.scan

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * context is used only for its contentResolver, which every scan queries.
 */
class MediaScanner(
    val context: Context,
) {


    // 扫描状态
    private var isRunning = false
    /**
     * Reflects only getAllMediaWithProgress; calling scanImages or the other scans directly leaves
     * it unchanged.
     */
    fun isScanning() = isRunning

    // 扫描进度
    data class ScanProgress(
        val scannedCount: Int,
        val totalCount: Int
    )

    /**
     * Path entries are matched as lowercased substrings anywhere in a file path, and the MIME sets
     * as exact strings.
     */
    companion object {
        /**
         * Once lowercased, every entry contains /weixin/, so a path matches this list exactly when
         * it contains /weixin/ in any case.
         */
        private val WECHAT_PATHS = listOf(
            "/Tencent/WeiXin/",
            "/WeiXin/",
            "/weixin/"
        )

        /**
         * E.g. /storage/emulated/0/Tencent/QQfile_recv/a.png lowercases to contain
         * /tencent/qqfile_recv/ and, through the last entry, /tencent/qq as well.
         */
        private val QQ_PATHS = listOf(
            "/Tencent/QQ_Images/",
            "/Tencent/QQfile_recv/",
            "/Pictures/QQ/",
            "/tencent/qq"
        )

        /**
         * Checked last of the three lists, so e.g. /Pictures/WeiXin/ counts as WECHAT, not
         * GALLERY.
         */
        private val GALLERY_PATHS = listOf(
            "/DCIM/",
            "/Pictures/",
            "/Camera/"
        )

        private val EXCLUDED_PATHS = listOf(
            "/Android/data",
            "/Android/obb",
            "/.thumbnails",
            "/.cache"
        )

        // 文档类型常量
        private val WORD_MIME_TYPES = setOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        )

        private val EXCEL_MIME_TYPES = setOf(
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )

        private val PPT_MIME_TYPES = setOf(
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        )

        private val PDF_MIME_TYPES = setOf(
            "application/pdf"
        )

        /**
         * The union holds seven MIME types, two each for Word, Excel and PowerPoint and one for
         * PDF, giving seven placeholders when scanDocuments asks for all.
         */
        private val ALL_DOCUMENT_MIME_TYPES = WORD_MIME_TYPES + EXCEL_MIME_TYPES +
                PPT_MIME_TYPES + PDF_MIME_TYPES
    }

    /**
     * date is in milliseconds. width, height and duration stay 0, and artist, album and
     * documentType stay null, when the scan that built the item does not read them.
     */
    data class MediaFile(
        val id: Long,
        val name: String,
        val path: String,
        val uri: Uri,
        val date: Long,
        val size: Long,
        val width: Int = 0,
        val height: Int = 0,
        val duration: Long = 0,
        val mimeType: String,
        val mediaType: MediaType,
        val source: Source,
        val artist : String? = null,
        val album : String? = null,
        val documentType: DocumentType? = null,
        var isSelected: Boolean? = false
    )

    /**
     * Each scan sets one value: scanImages IMAGE, scanVideos VIDEO, scanAudio AUDIO and
     * scanDocuments DOCUMENT.
     */
    enum class MediaType {
        IMAGE,
        VIDEO,
        AUDIO,
        DOCUMENT  // 文档类型
    }

    // 文档类型枚举
    enum class DocumentType {
        WORD,
        EXCEL,
        PPT,
        PDF;

        /**
         * Placed in the enum's companion so callers write DocumentType.fromMimeType; it reads the
         * outer companion's private sets, which nesting allows.
         */
        companion object {
            /**
             * Exact, case-sensitive match; any MIME type outside the four sets gives null.
             */
            fun fromMimeType(mimeType: String): DocumentType? {
                // The four sets share no MIME type, so the order of these branches does not change
                // the result.
                return when (mimeType) {
                    in WORD_MIME_TYPES -> WORD
                    in EXCEL_MIME_TYPES -> EXCEL
                    in PPT_MIME_TYPES -> PPT
                    in PDF_MIME_TYPES -> PDF
                    else -> null
                }
            }
        }
    }


    /**
     * Only detectSource produces WECHAT, QQ or GALLERY; videos and documents are given OTHER
     * directly.
     */
    enum class Source {
        WECHAT,
        QQ,
        GALLERY,
        OTHER
    }

    // 构建选择条件的辅助方法
    private fun buildSelection(mimeTypes: Set<String>): String {
        // For two MIME types this gives _size > 0 AND (mime_type = ? OR mime_type = ?) AND
        // _display_name NOT LIKE '.%', one placeholder per set element in iteration order.
        return buildString {
            append("${MediaStore.MediaColumns.SIZE} > 0")
            append(" AND (")
            // Only the index is used, to place OR between terms; the values themselves go into the
            // arguments.
            mimeTypes.forEachIndexed { index, _ ->
                if (index > 0) append(" OR ")
                append("${MediaStore.MediaColumns.MIME_TYPE} = ?")
            }
            append(")")
            // The '.%' pattern is written into the SQL itself, so it takes no argument and does
            // not shift the placeholder count.
            append(" AND ${MediaStore.MediaColumns.DISPLAY_NAME} NOT LIKE '.%'")  // 排除隐藏文件
        }
    }


    /**
     * The annotation only silences a lint warning about indentation and has no effect at run time.
     */
    @SuppressLint("SuspiciousIndentation")
    suspend fun scanAudio(
        minDate: Long,
        maxDate: Long,
        onProgress: (ScanProgress) -> Unit
    ): List<MediaFile> = withContext(Dispatchers.IO) {

            // MediaStore.VOLUME_EXTERNAL exists only from Android Q, so older releases use
            // EXTERNAL_CONTENT_URI.
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }

            // With both bounds this reads _size > 0 AND (mime_type LIKE ?) AND date_modified >= ?
            // AND date_modified <= ?, and the arguments below follow the same order.
            val selection = buildString {
                append("${MediaStore.Audio.Media.SIZE} > 0")
                append(" AND (")
                append("${MediaStore.Audio.Media.MIME_TYPE} LIKE ?")
                append(")")
                // minDate <= 0 and maxDate == Long.MAX_VALUE act as "no bound"; these checks must
                // stay identical to the ones that build selectionArgs, or placeholders and
                // arguments fall out of step.
                if (minDate > 0) {
                    append(" AND ${MediaStore.Audio.Media.DATE_MODIFIED} >= ?")
                }
                if (maxDate < Long.MAX_VALUE) {
                    append(" AND ${MediaStore.Audio.Media.DATE_MODIFIED} <= ?")
                }
            }

            // Three arguments at most: the LIKE pattern, then the lower and upper bound in
            // seconds, in the order of their placeholders.
            val selectionArgs = buildList {
                // "audio/%" with LIKE matches every audio MIME type rather than a fixed list.
                add("audio/%")
                // Integer division truncates: minDate 90500 becomes 90, so a file modified at 90
                // s, which is 90000 ms and before the bound, still passes.
                if (minDate > 0) add((minDate / 1000).toString())
                if (maxDate < Long.MAX_VALUE) add((maxDate / 1000).toString())
            }.toTypedArray()

            // A null cursor from query gives an empty list through the elvis operator at the end,
            // and use closes a non-null cursor even if reading throws.
            context.contentResolver.query(
                collection,
                arrayOf(
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DATE_MODIFIED,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.MIME_TYPE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM
                ),
                selection,
                selectionArgs,
                "${MediaStore.Audio.Media.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val count = cursor.count
                var processedCount = 0
                // Progress starts at 0 and is then reported every 10 rows only, so for 25 rows the
                // callback sees 0, 10 and 20 against a total of 25.
                onProgress(ScanProgress(processedCount, count))

                // The built list is the value of use, and so of the whole withContext block.
                buildList {
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException for a column the
                        // cursor lacks; inside getAllMediaWithProgress that reaches onError.
                        val id =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                        // Audio.Media and MediaColumns name the same column strings, so these
                        // reads find the columns requested by the Audio.Media projection.
                        val path =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                        val name =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                        // The content URI is the collection URI with the row id appended as its
                        // last path segment.
                        val uri = ContentUris.withAppendedId(collection, id)
                        // Converted back from seconds to milliseconds, so any sub-second part of
                        // the original bound is lost on the round trip.
                        val date =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000
                        // The SIZE > 0 condition in the selection means every row read here has a
                        // positive size.
                        val size =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
                        // Kept as MediaStore stores it, in milliseconds, unlike DATE_MODIFIED,
                        // which is scaled.
                        val duration =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                        val mimeType =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))
                        // ARTIST and ALBUM can come back null from getString, which the nullable
                        // fields of MediaFile accept.
                        val artist =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                        val album =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM))
                        // Audio rows are not filtered by source; the tag is only recorded.
                        val source = detectSource(path)
                        add(
                            MediaFile(
                                id = id,
                                name = name,
                                path = path,
                                uri = uri,
                                date = date,
                                size = size,
                                duration = duration,
                                mimeType = mimeType,
                                mediaType = MediaType.AUDIO,
                                source = source,
                                artist = artist,
                                album = album
                            )
                        )

                        // Counted after the item is added, so the tenth row triggers the first
                        // report after the initial one.
                        processedCount++
                        if (processedCount % 10 == 0) {
                            onProgress(ScanProgress(processedCount, count))
                        }
                    }
                }
            } ?: emptyList()
        }

    /**
     * sources filters images only; videos and documents are always Source.OTHER, and audio keeps
     * whatever detectSource returns.
     */
    suspend fun getAllMediaWithProgress(
        mediaTypes: Set<MediaType>,
        documentTypes: Set<DocumentType> = emptySet(),
        sources: Set<Source>,
        minDate: Long = 0L,
        maxDate: Long = Long.MAX_VALUE,
        onProgress: (ScanProgress) -> Unit,
        onComplete: (List<MediaFile>) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // A second call made while a scan is running gets onError and returns at once, without
        // onComplete being called for it.
        if (isRunning) {
            onError(IllegalStateException("Scanner is already running"))
            return
        }

        // Kept outside coroutineScope so the finally block can hand over whatever the finished
        // scans added before a failure.
        val mediaItems = mutableListOf<MediaFile>()

        try {
            // Set inside try so that finally clears it on every exit path.
            isRunning = true
            // coroutineScope returns only after the scans finish and rethrows their failure, which
            // the catch blocks below then handle.
            coroutineScope {
                val progressUpdater: (ScanProgress) -> Unit = { progress ->
                    onProgress(progress)
                }

                // Results are appended in the order images, videos, documents, audio, each block
                // newest first. The scans run one after another, not in parallel.
                if (MediaType.IMAGE in mediaTypes) {
                    val images = scanImages(sources, minDate, maxDate, progressUpdater)
                    mediaItems.addAll(images)
                }

                if (MediaType.VIDEO in mediaTypes) {
                    val videos = scanVideos(minDate, maxDate, progressUpdater)
                    mediaItems.addAll(videos)
                }

                // documentTypes is read only here; minDate and maxDate are not passed to the
                // document scan.
                if (MediaType.DOCUMENT in mediaTypes) {
                    val documents = scanDocuments(documentTypes, progressUpdater)
                    mediaItems.addAll(documents)
                }
                if (MediaType.AUDIO in mediaTypes) {
                    val audio = scanAudio(minDate, maxDate, progressUpdater)
                    mediaItems.addAll(audio)
                }

            }
        } catch (e: CancellationException) {
            // 扫描被取消
        } catch (e: Exception) {
            // onError gets the first exception thrown by a scan; the scans after it in order do
            // not run.
            onError(e)
        } finally {
            // Runs on success, on error and on cancellation, so callers always get the items
            // gathered before the stop. On error, onError is called first.
            onComplete(mediaItems)
            // Cleared only after onComplete returns, so a new scan started from inside onComplete
            // is rejected with onError.
            isRunning = false
        }
    }

    // 扫描图片
    suspend fun scanImages(
        sources: Set<Source>,
        minDate: Long,
        maxDate: Long,
        onProgress: (ScanProgress) -> Unit
    ): List<MediaFile> = withContext(Dispatchers.IO) {
            val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            // Only these three exact types are queried, so rows such as image/webp or image/heic
            // are not returned.
            val mimeTypes = arrayOf("image/jpeg", "image/png", "image/gif")

            // Columns are read back by name with getColumnIndexOrThrow, so the projection order
            // below does not matter.
            context.contentResolver.query(
                collection,
                arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
                ),
                buildString {
                    append("${MediaStore.Images.Media.SIZE} > 0")
                    append(" AND (")
                    // One OR-joined test per MIME type, e.g. three types give (mime_type = ? OR
                    // mime_type = ? OR mime_type = ?).
                    mimeTypes.forEachIndexed { index, _ ->
                        if (index > 0) append(" OR ")
                        append("${MediaStore.Images.Media.MIME_TYPE} = ?")
                    }
                    append(")")
                    // The date placeholders come after the MIME ones and before the hidden-name
                    // test, which has none, so the argument list needs no slot for it.
                    if (minDate > 0) {
                        append(" AND ${MediaStore.Images.Media.DATE_MODIFIED} >= ?")
                    }
                    if (maxDate < Long.MAX_VALUE) {
                        append(" AND ${MediaStore.Images.Media.DATE_MODIFIED} <= ?")
                    }
                    // Display names starting with '.' are excluded.
                    append(" AND ${MediaStore.Images.Media.DISPLAY_NAME} NOT LIKE '.%'")
                },
                buildList {
                    // With both bounds the arguments are the three MIME types, then minDate /
                    // 1000, then maxDate / 1000, five in all, matching the placeholders in order.
                    addAll(mimeTypes.toList())
                    if (minDate > 0) add((minDate / 1000).toString())
                    if (maxDate < Long.MAX_VALUE) add((maxDate / 1000).toString())
                }.toTypedArray(),
                "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val count = cursor.count
                // Declared outside the lambda and assigned inside it; measureTimeMillis runs its
                // block exactly once, which lets the compiler accept the single assignment of a
                // val.
                val items: List<MediaFile>
                // timeTaken measures only the cursor loop, not the query call or the row count.
                val timeTaken = measureTimeMillis {
                    items = buildList {
                        // moveToNext returns false after the last row, ending the loop; an empty
                        // cursor gives an empty list.
                        while (cursor.moveToNext()) {
                            val id =
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                            val path =
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                            val name =
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                            val uri = ContentUris.withAppendedId(collection, id)
                            // DATE_MODIFIED is in seconds; times 1000 gives milliseconds, e.g. 90
                            // becomes 90000.
                            val date =
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)) * 1000
                            val size =
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))
                            val width =
                                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                            val height =
                                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                            val mimeType =
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))

                            // With sources = {GALLERY}, a row under /DCIM/ is kept and one under
                            // /Tencent/QQ_Images/ is dropped.
                            val source = detectSource(path)
                            // Source filtering happens after the query, in memory, so rows from
                            // unwanted sources are still read from the cursor.
                            if (source in sources) {
                                add(
                                    MediaFile(
                                        id = id,
                                        name = name,
                                        path = path,
                                        uri = uri,
                                        date = date,
                                        size = size,
                                        width = width,
                                        height = height,
                                        mimeType = mimeType,
                                        mediaType = MediaType.IMAGE,
                                        source = source
                                    )
                                )
                            }
                        }
                    }
                }
                // count is the cursor's row count before source filtering, so it can be larger
                // than the number of items returned.
                Timber.d("Scanned $count media in $timeTaken ms")
                // Returned as the value of use, which closes the cursor afterwards.
                items
            } ?: emptyList()
        }

    /**
     * sources is not a parameter, so every video row in the date range is returned.
     */
    suspend fun scanVideos(
        minDate: Long,
        maxDate: Long,
        onProgress: (ScanProgress) -> Unit
    ): List<MediaFile> = withContext(Dispatchers.IO) {

            val collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            // Only these three exact types are queried; other video MIME types such as video/webm
            // are left out.
            val mimeTypes = arrayOf("video/mp4", "video/3gpp", "video/quicktime")
            val selection = buildString {
                append("${MediaStore.Video.Media.SIZE} > 0")
                append(" AND (")
                // Like scanAudio and unlike scanImages and scanDocuments, this selection has no
                // hidden-name test, so videos whose names start with '.' are returned too.
                mimeTypes.forEachIndexed { index, _ ->
                    if (index > 0) append(" OR ")
                    append("${MediaStore.Video.Media.MIME_TYPE} = ?")
                }
                append(")")
                if (minDate > 0) {
                    append(" AND ${MediaStore.Video.Media.DATE_MODIFIED} >= ?")
                }
                if (maxDate < Long.MAX_VALUE) {
                    append(" AND ${MediaStore.Video.Media.DATE_MODIFIED} <= ?")
                }
            }

            // Built from the same minDate and maxDate checks as the selection above, so
            // placeholders and arguments stay in step.
            val selectionArgs = buildList {
                addAll(mimeTypes.toList())
                if (minDate > 0) add((minDate / 1000).toString())
                if (maxDate < Long.MAX_VALUE) add((maxDate / 1000).toString())
            }.toTypedArray()

            // Sorting by DATE_MODIFIED DESC puts the newest video first; the list keeps the cursor
            // order.
            context.contentResolver.query(
                collection,
                arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                ),
                selection,
                selectionArgs,
                "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val count = cursor.count
                val items: List<MediaFile>
                val timeTaken = measureTimeMillis {
                    items = buildList {
                        while (cursor.moveToNext()) {
                            val id =
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                            val path =
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                            val name =
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                            val uri = ContentUris.withAppendedId(collection, id)
                            val date =
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000
                            val size =
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                            val width =
                                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH))
                            val height =
                                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT))
                            // MediaStore stores DURATION in milliseconds, so it is passed on
                            // without conversion.
                            val duration =
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                            val mimeType =
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))

                            // Videos skip detectSource and are always tagged Source.OTHER,
                            // whatever their path.
                            add(
                                MediaFile(
                                    id = id,
                                    name = name,
                                    path = path,
                                    uri = uri,
                                    date = date,
                                    size = size,
                                    width = width,
                                    height = height,
                                    duration = duration,
                                    mimeType = mimeType,
                                    mediaType = MediaType.VIDEO,
                                    source = Source.OTHER
                                )
                            )
                        }
                    }
                }
                // No rows are filtered out here, so count equals the number of items returned.
                Timber.d("Scanned $count media in $timeTaken ms")
                items
            } ?: emptyList()
        }

    // 扫描文档
    suspend fun scanDocuments(
        documentTypes: Set<DocumentType>,
        onProgress: (ScanProgress) -> Unit
    ): List<MediaFile> = withContext(Dispatchers.IO) {

            // The Files collection spans every file kind, so the MIME condition alone decides
            // which rows are documents.
            val collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)

            // E.g. {PDF, WORD} yields three MIME types, the PDF one and both Word ones, in the
            // set's iteration order.
            val mimeTypes = when {
                // An empty documentTypes means all four document kinds, not none.
                documentTypes.isEmpty() -> ALL_DOCUMENT_MIME_TYPES.toTypedArray()
                else -> documentTypes.flatMap { type ->
                    when (type) {
                        // The when covers all four enum values, so it needs no else, and a new
                        // DocumentType would not compile until it is mapped here.
                        DocumentType.WORD -> WORD_MIME_TYPES
                        DocumentType.EXCEL -> EXCEL_MIME_TYPES
                        DocumentType.PPT -> PPT_MIME_TYPES
                        DocumentType.PDF -> PDF_MIME_TYPES
                    }
                }.toTypedArray()
            }


            // The placeholders come from the set but the arguments come from the array, so the
            // counts match only while the array has no duplicates. That holds because
            // documentTypes is a Set and the per-type MIME sets do not overlap.
            val selection = buildSelection(mimeTypes.toSet())
            val selectionArgs = mimeTypes

            // Results are ordered newest first, and the hidden-name and SIZE > 0 conditions come
            // from buildSelection.
            context.contentResolver.query(
                collection,
                arrayOf(
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.MIME_TYPE
                ),
                selection,
                selectionArgs,
                "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                buildList {
                    while (cursor.moveToNext()) {
                        // 提取基本信息
                        val id =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                        val path =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                        val name =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
                        // Appending the id to the Files collection URI gives a content URI for
                        // this one file.
                        val uri = ContentUris.withAppendedId(collection, id)
                        val date =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000
                        val size =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
                        val mimeType =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))

                        // 确定文档类型
                        val documentType = DocumentType.fromMimeType(mimeType)

                        // 创建MediaFile对象
                        val documentInfo = MediaFile(
                            id = id,
                            name = name,
                            path = path,
                            uri = uri,
                            date = date,
                            size = size,
                            mimeType = mimeType,
                            mediaType = MediaType.DOCUMENT,
                            source = Source.OTHER,
                            documentType = documentType
                        )

                        add(documentInfo)
                    }
                }
            } ?: emptyList()
        }

    /**
     * Order decides ties: "/Pictures/QQ/" contains both a QQ_PATHS and a GALLERY_PATHS entry and
     * returns QQ because QQ_PATHS is checked first. Both sides are lowercased, so entries that
     * differ only in case match the same paths.
     */
    fun detectSource(path: String): Source {
        val lowerPath = path.lowercase(Locale.getDefault())
        return when {
            // E.g. /storage/emulated/0/Tencent/MicroMsg/WeiXin/a.jpg lowercases to a path
            // containing /weixin/ and gives WECHAT.
            WECHAT_PATHS.any { lowerPath.contains(it.lowercase(Locale.getDefault())) } -> Source.WECHAT
            // "/tencent/qq" has no trailing slash, so it also matches any folder under it whose
            // name starts with "qq".
            QQ_PATHS.any { lowerPath.contains(it.lowercase(Locale.getDefault())) } -> Source.QQ
            // E.g. /storage/emulated/0/DCIM/Camera/b.jpg matches /dcim/ and gives GALLERY;
            // /storage/emulated/0/Download/c.jpg matches nothing and gives OTHER.
            GALLERY_PATHS.any { lowerPath.contains(it.lowercase(Locale.getDefault())) } -> Source.GALLERY
            else -> Source.OTHER
        }
    }

    // 从Cursor构建MediaFile的辅助方法
    private fun toMediaFile(
        cursor: Cursor,
        uri: Uri,
        documentType: DocumentType?
    ): MediaFile {
        // Reads the same six Files columns as scanDocuments, so the cursor must have been queried
        // with that projection or getColumnIndexOrThrow throws.
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
        val name =
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
        // The local uri shadows the parameter: the parameter is the collection URI, and the result
        // is that URI with the row id appended.
        val uri = ContentUris.withAppendedId(uri, id)
        val date =
            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000
        val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
        val mimeType =
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))

        // width, height and duration keep their default of 0, since this builder reads no such
        // columns.
        return MediaFile(
            id = id,
            name = name,
            path = path,
            uri = uri,
            date = date,
            size = size,
            mimeType = mimeType,
            mediaType = if (documentType != null) MediaType.DOCUMENT else MediaType.IMAGE,
            source = Source.OTHER,
            documentType = documentType
        )
    }


}
