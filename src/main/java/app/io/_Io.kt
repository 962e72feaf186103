/*
 * Adapts java.io files, sockets and streams to this package's Sink and Source through okio.
 * OkioSink and OkioSource forward every call, close included, unchanged to the okio object they
 * wrap. isIoAssertion matches an AssertionError that has a cause and whose message contains
 * "getsockname failed".
 */
@file:JvmName("_Io")

package app.io

import okio.sink
import okio.source
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import okio.Buffer

/** Files, sockets and streams as [Sink]s and [Source]s, through okio. */
fun isIoAssertion(e: AssertionError): Boolean = e.cause != null && e.message?.contains("getsockname failed") == true

/**
 * The FileInputStream opens at once, so a missing file throws FileNotFoundException here rather
 * than on the first read.
 */
fun openFile(file: File): Source = sourceOf(FileInputStream(file))

fun socketSink(socket: Socket): Sink = OkioSink(socket.sink())

fun socketSource(socket: Socket): Source = OkioSource(socket.source())

fun sinkOf(stream: OutputStream): Sink = OkioSink(stream.sink())

fun sourceOf(stream: InputStream): Source = OkioSource(stream.source())

internal class OkioSink(private val sink: okio.Sink) : Sink {
    override fun write(source: Buffer, byteCount: Long) = sink.write(source, byteCount)
    override fun flush() = sink.flush()
    override fun close() = sink.close()
    override fun timeout() = sink.timeout()
}

internal class OkioSource(private val source: okio.Source) : Source {
    override fun read(sink: Buffer, byteCount: Long) = source.read(sink, byteCount)
    override fun close() = source.close()
    override fun timeout() = source.timeout()
}
