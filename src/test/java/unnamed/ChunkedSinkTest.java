/*
 * Tests ChunkedSink through HttpStreamCodec onto a byte array. Each write becomes a hex length
 * line, the data and a CRLF. close writes the zero-length terminator only once and detaches the
 * socket timeout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class ChunkedSinkTest {
    @Test
    public void bodyIsChunkedAndClosedOnce() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TimeoutPolicy socketTimeout = new TimeoutPolicy();
        socketTimeout.hasDeadline = true;
        socketTimeout.timeoutNanos = 1000L;
        HttpStreamCodec codec = new HttpStreamCodec(new BufferedOutput(new StreamSink(out, socketTimeout)));
        ChunkedSink body = new ChunkedSink(codec);

        DataBuffer source = new DataBuffer();
        source.writeString("hello world!");
        // 11 bytes of "hello world!" become one chunk headed "b", which is 11 in hex, and the "!"
        // stays in the source. The zero-length write then adds nothing.
        body.write(source, 11L);
        body.write(source, 0L);
        body.flush();
        assertEquals("b\r\nhello world\r\n", out.toString("UTF-8"));
        assertEquals(1, source.size);

        body.close();
        // The second close does nothing, so the terminator appears once.
        body.close();
        codec.sink.flush();
        assertEquals("b\r\nhello world\r\n0\r\n\r\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
        assertEquals(3, codec.state);
        // Closing swaps the body's timeout delegate to NONE and clears the socket timeout's
        // deadline and duration.
        assertSame(TimeoutPolicy.NONE, body.timeout.delegate);
        assertFalse(socketTimeout.hasDeadline);
        assertEquals(0L, socketTimeout.timeoutNanos);

        try {
            // Writing after close throws IllegalStateException with the message "closed".
            body.write(source, 1L);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("closed", expected.getMessage());
        }
    }
}
