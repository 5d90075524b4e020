/*
 * Batches string and buffer writes in its own DataBuffer and forwards them to the sink only in
 * multiples of 8192 bytes. flush pushes the remainder, then flushes the sink; the writes and flush
 * refuse to run once closed.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Collects writes in buffer and passes them on to sink in whole segments, the rest on flush.
 */
public final class BufferedOutput
{
    public static final int SEGMENT_SIZE = 8192;

    public final DataBuffer buffer;
    public final ByteSink sink;
    public boolean closed;

    public BufferedOutput(final ByteSink sink) {
        this.buffer = new DataBuffer();
        this.sink = sink;
    }

    public final void writeString(final String string) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.writeString(string);
        this.emitCompleteSegments();
    }

    public final void write(final DataBuffer source, final long byteCount) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        this.buffer.write(source, byteCount);
        this.emitCompleteSegments();
    }

    /**
     * Writes out the full segments and keeps a partly filled last one.
     */
    public final void emitCompleteSegments() {
        // With 20000 bytes buffered, 20000 % 8192 = 3616 bytes stay and 16384 go out; below 8192
        // nothing is written.
        final int complete = this.buffer.size - this.buffer.size % SEGMENT_SIZE;
        if (complete > 0) {
            try {
                this.sink.write(this.buffer, complete);
            }
            catch (final IOException e) {
                // Rethrown unchecked because the write methods declare no IOException.
                throw new UncheckedIOException(e);
            }
        }
    }

    public final void flush() throws IOException {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        // The sink is flushed even when nothing is buffered.
        if (this.buffer.size > 0) {
            this.sink.write(this.buffer, this.buffer.size);
        }
        this.sink.flush();
    }
}
