@file:JvmName("_Streams")

package app.io

import okio.blackholeSink
import okio.Buffer

/** A sink that drops every byte written to it. */
fun sink(): Sink = OkioSink(blackholeSink())

fun buffer(sink: Sink): BufferedSink = BufferedSink(sink)

fun buffer(source: Source): BufferedSource = BufferedSource(source)

/** A sink that gathers writes in a buffer and hands them to [sink] when flushed. */
class BufferedSink(private val sink: Sink) : Sink {
    private val buffer = Buffer()
    override fun write(source: Buffer, byteCount: Long) = buffer.write(source, byteCount)
    override fun flush() {
        sink.write(buffer, buffer.size)
        sink.flush()
    }
    override fun close() {
        flush()
        sink.close()
    }
    override fun timeout() = sink.timeout()
}

/** A source that reads [source] ahead in segments and hands out from its buffer. */
class BufferedSource(private val source: Source) : Source {
    private val buffer = Buffer()
    override fun read(sink: Buffer, byteCount: Long): Long {
        if (buffer.size == 0L && source.read(buffer, 8192L) == -1L) return -1L
        return buffer.read(sink, minOf(byteCount, buffer.size))
    }
    override fun close() = source.close()
    override fun timeout() = source.timeout()
}
