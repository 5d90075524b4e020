/*
 * Wraps a socket's output in two layers. A kind 1 sink writes straight to the OutputStream. A kind
 * 0 sink runs each write, flush and close of an inner sink between timeout.enter and timeout.exit.
 * The kind decides which constructor's fields matter: kind 0 needs sink and kind 1 needs out. An
 * IOException from the inner call is handed to exit, which rethrows it, or throws a
 * SocketTimeoutException instead if the watchdog fired and closed the socket during the call.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Kind 1 writes to the socket's output stream; kind 0 runs each call of the kind 1 sink under the
 * socket's timeout.
 */
public final class SocketSink {
    /**
     * 0 means "delegate to sink under the timeout"; any other value writes to out directly.
     */
    public final int kind;
    public final OutputStream out;
    public final SocketTimeout timeout;
    public final SocketSink sink;

    public SocketSink(int kind, OutputStream out, SocketTimeout timeout) {
        this.kind = kind;
        this.out = out;
        this.timeout = timeout;
        this.sink = null;
    }

    public SocketSink(int kind, SocketTimeout timeout, SocketSink sink) {
        this.kind = kind;
        this.out = null;
        this.timeout = timeout;
        this.sink = sink;
    }

    public void write(byte[] data, int offset, int count) throws IOException {
        switch (kind) {
            case 0:
                timeout.enter();
                IOException error = null;
                try {
                    // The error is held rather than thrown so that exit always runs and cancels
                    // the pending watchdog task before the failure propagates.
                    sink.write(data, offset, count);
                } catch (IOException e) {
                    error = e;
                }
                timeout.exit(error);
                return;
            // Every kind other than 0 lands here, so out must be non-null.
            default:
                out.write(data, offset, count);
        }
    }

    public void flush() throws IOException {
        switch (kind) {
            case 0:
                timeout.enter();
                IOException error = null;
                try {
                    sink.flush();
                } catch (IOException e) {
                    error = e;
                }
                timeout.exit(error);
                return;
            default:
                out.flush();
        }
    }

    public void close() throws IOException {
        switch (kind) {
            case 0:
                timeout.enter();
                IOException error = null;
                try {
                    sink.close();
                } catch (IOException e) {
                    error = e;
                }
                timeout.exit(error);
                return;
            default:
                out.close();
        }
    }
}
