package unnamed;

/**
 * An HTTP/1.1 exchange over one connection's buffered output. state 3: the request is written
 * and the response headers come next.
 */
public final class HttpStreamCodec
{
    public final BufferedOutput sink;
    public int state;

    public HttpStreamCodec(final BufferedOutput sink) {
        this.sink = sink;
    }
}
