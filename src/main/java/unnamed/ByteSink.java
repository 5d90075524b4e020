package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives bytes: write moves byteCount bytes from the head of source.
 */
public interface ByteSink extends Closeable, Flushable
{
    void write(DataBuffer source, long byteCount) throws IOException;

    TimeoutPolicy timeout();
}
