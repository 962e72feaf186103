/*
 * Static entry points that forward each call unchanged to _Io or _Streams, so callers get sinks
 * and sources for files, sockets and java.io streams, plus buffered wrappers, from one class.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class IoFactory {

    public static final Sink sink() {
        return _Streams.sink();
    }

    public static final boolean isIoAssertion(AssertionError e) {
        return _Io.isIoAssertion(e);
    }

    public static final Source openFile(File file) throws FileNotFoundException {
        return _Io.openFile(file);
    }

    /**
     * Overloaded with buffer(Source); the static type of the argument decides which overload runs.
     */
    public static final BufferedSink buffer(Sink sink) {
        return _Streams.buffer(sink);
    }

    /**
     * Any IOException thrown by _Io passes straight through, since nothing here catches it.
     */
    public static final Sink socketSink(Socket socket) throws IOException {
        return _Io.socketSink(socket);
    }

    public static final BufferedSource buffer(Source source) {
        return _Streams.buffer(source);
    }

    public static final Source socketSource(Socket socket) throws IOException {
        return _Io.socketSource(socket);
    }

    public static final Sink sinkOf(OutputStream stream) {
        return _Io.sinkOf(stream);
    }

    public static final Source sourceOf(InputStream stream) {
        return _Io.sourceOf(stream);
    }


}
