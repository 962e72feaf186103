/*
 * Wraps a progress callback and two shared IntRef counters, and on each report passes their
 * current values to the callback as a ScanProgress of processed and total.
 */
package media.scan

import kotlin.jvm.internal.Ref
import app.scan.repository.media.scan.MediaScanner.ScanProgress

/** 将当前已处理数量与总数量作为 [ScanProgress] 转发至进度回调。 */
class ProgressReport internal constructor(
    private val progressCallback: (ScanProgress) -> Unit,
    private val totalCount: Ref.IntRef,
    private val currentCount: Ref.IntRef,
) {
    /** 读取共享计数器的当前值并进行报告。 */
    internal fun report() {
        progressCallback(ScanProgress(currentCount.element, totalCount.element))
    }
}
