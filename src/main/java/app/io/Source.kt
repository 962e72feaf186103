package app.io

import java.io.Closeable
import java.io.IOException
import okio.Buffer
import okio.Timeout

/**
 * A source from which bytes can be read: the counterpart of [Sink].
 */
interface Source : Closeable {
    /** Moves up to `byteCount` bytes into `sink`; returns how many, or -1 at the end. */
    @Throws(IOException::class)
    fun read(sink: Buffer, byteCount: Long): Long

    fun timeout(): Timeout
}
