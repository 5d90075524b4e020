/*
 * Adapts an OutputStream to the ByteSink interface. write moves byteCount bytes out of the
 * DataBuffer into the stream, and flush and close pass straight through. timeout() only returns
 * the policy given at construction; these calls never consult it.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A ByteSink writing to an OutputStream.
 */
public final class StreamSink implements ByteSink
{
    public final OutputStream out;
    public final TimeoutPolicy timeout;

    public StreamSink(final OutputStream out, final TimeoutPolicy timeout) {
        this.out = out;
        this.timeout = timeout;
    }

    @Override
    public final void write(final DataBuffer source, final long byteCount) throws IOException {
        // The buffer performs the copy, so readTo is what consumes byteCount bytes from source.
        source.readTo(this.out, byteCount);
    }

    @Override
    public final void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public final void close() throws IOException {
        this.out.close();
    }

    @Override
    public final TimeoutPolicy timeout() {
        return this.timeout;
    }
}
