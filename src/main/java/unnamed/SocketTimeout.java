package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * The timeout of a socket's sink and source: a call that runs past timeoutMillis (0: none) has
 * its socket closed by a watchdog, and then fails with a SocketTimeoutException.
 */
public final class SocketTimeout {
    public static final Timer WATCHDOG = new Timer("SocketTimeout", true);
    public final Socket socket;
    public long timeoutMillis;
    public TimerTask pending;
    public boolean timedOut;

    public SocketTimeout(Socket socket) {
        this.socket = socket;
    }

    public synchronized void enter() {
        timedOut = false;
        if (timeoutMillis > 0) {
            pending = new TimerTask() {
                @Override
                public void run() {
                    timedOut();
                }
            };
            WATCHDOG.schedule(pending, timeoutMillis);
        }
    }

    // Ends a call: throws the timeout when it fired, else the call's own error, if any.
    public synchronized void exit(IOException error) throws IOException {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        if (timedOut) {
            SocketTimeoutException timeout = new SocketTimeoutException("timeout");
            timeout.initCause(error);
            throw timeout;
        }
        if (error != null) {
            throw error;
        }
    }

    public void timedOut() {
        synchronized (this) {
            timedOut = true;
        }
        try {
            socket.close();
        } catch (Exception e) {
            OkioLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }
}
