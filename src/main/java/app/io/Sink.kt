package app.io

import java.io.Closeable
import java.io.Flushable
import java.io.IOException
import okio.Buffer
import okio.Timeout

/**
 * A sink into which bytes can be written.
 */
interface Sink : Closeable, Flushable {
    /**
     * Removes `byteCount` bytes from `source` and appends them to this sink.
     *
     * @param source the buffer from which bytes are to be read.
     * @param byteCount the number of bytes to read from `source`.
     */
    @Throws(IOException::class)
    fun write(source: Buffer, byteCount: Long)

    /**
     * Pushes all buffered bytes to their final destination and releases the resources held by this
     * sink.
     */
    @Throws(IOException::class)
    override fun close()

    /**
     * Pushes all buffered bytes to their final destination.
     */
    @Throws(IOException::class)
    override fun flush()

    fun timeout(): Timeout
}
