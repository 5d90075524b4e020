/*
 * Mirrors SocketSink for input. A kind 1 source reads straight from the socket's InputStream, and
 * a kind 0 source runs each read and close of an inner source between timeout.enter and
 * timeout.exit. A failed or timed-out call surfaces from exit as the original IOException or a
 * SocketTimeoutException. Otherwise the inner result is returned unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Kind 1 reads from the socket's input stream; kind 0 runs each call of the kind 1 source under
 * the socket's timeout.
 */
public final class SocketSource {
    public final int kind;
    public final InputStream in;
    public final SocketTimeout timeout;
    public final SocketSource source;

    public SocketSource(int kind, InputStream in, SocketTimeout timeout) {
        this.kind = kind;
        this.in = in;
        this.timeout = timeout;
        this.source = null;
    }

    public SocketSource(int kind, SocketTimeout timeout, SocketSource source) {
        this.kind = kind;
        this.in = null;
        this.timeout = timeout;
        this.source = source;
    }

    // Returns the number of bytes read, or -1 at the end of the stream.
    public int read(byte[] data, int offset, int count) throws IOException {
        switch (kind) {
            case 0:
                timeout.enter();
                IOException error = null;
                // The -1 is never returned: if the read throws, exit rethrows, and if it succeeds,
                // read holds its result.
                int read = -1;
                try {
                    // The inner read may return fewer bytes than count, for example 3 of 8
                    // requested; that count passes through as is.
                    read = source.read(data, offset, count);
                } catch (IOException e) {
                    error = e;
                }
                timeout.exit(error);
                return read;
            default:
                return in.read(data, offset, count);
        }
    }

    public void close() throws IOException {
        switch (kind) {
            case 0:
                timeout.enter();
                IOException error = null;
                try {
                    source.close();
                } catch (IOException e) {
                    error = e;
                }
                timeout.exit(error);
                return;
            default:
                in.close();
        }
    }
}
