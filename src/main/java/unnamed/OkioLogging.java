package unnamed;

import java.util.logging.Logger;

/**
 * The logger of the socket streams (sink, source, SocketTimeout).
 */
public final class OkioLogging {
    public static final Logger logger = Logger.getLogger("okio.Okio");
}
