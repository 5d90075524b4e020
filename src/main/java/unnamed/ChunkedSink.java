/*
 * Writes a body with HTTP/1.1 chunked transfer encoding through the codec's buffered output. Each
 * write frames one chunk, and close appends the terminating zero-length chunk, detaches the
 * timeout and sets the codec state to 3.
 */
package unnamed;

import java.io.IOException;

public final class ChunkedSink implements ByteSink
{
    public boolean closed;
    public final HttpStreamCodec stream;
    public final DelegatingTimeout timeout;

    public ChunkedSink(final HttpStreamCodec stream) {
        this.stream = stream;
        this.timeout = new DelegatingTimeout(stream.sink.sink.timeout());
    }

    @Override
    public final TimeoutPolicy timeout() {
        return this.timeout;
    }

    @Override
    public final synchronized void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        this.stream.sink.writeString("0\r\n\r\n");
        final DelegatingTimeout timeout = this.timeout;
        // The delegate is switched to NONE before the old policy's deadline and timeout are
        // cleared, so timeout() now delegates to NONE.
        final TimeoutPolicy previous = timeout.delegate;
        timeout.delegate = TimeoutPolicy.NONE;
        previous.clearDeadline();
        previous.clearTimeout();
        this.stream.state = 3;
    }

    @Override
    public final void write(final DataBuffer source, final long byteCount) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        // Skipped because a chunk of size 0 would mark the end of the body.
        if (byteCount == 0L) {
            return;
        }
        final HttpStreamCodec stream = this.stream;
        final BufferedOutput output = stream.sink;
        if (output.closed) {
            throw new IllegalStateException("closed");
        }
        // The chunk header is the size in hex, so 26 bytes gives 1a, followed by CRLF, the data
        // and another CRLF.
        output.buffer.writeHexLong(byteCount);
        output.emitCompleteSegments();
        output.writeString("\r\n");
        output.write(source, byteCount);
        output.writeString("\r\n");
    }

    @Override
    public final synchronized void flush() throws IOException {
        if (this.closed) {
            return;
        }
        this.stream.sink.flush();
    }
}
