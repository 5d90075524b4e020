package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A growable queue of bytes: writes append at the tail, reads take from the head.
 */
public final class DataBuffer
{
    public byte[] data;
    public int size;

    public DataBuffer() {
        this.data = new byte[256];
    }

    public final void write(final byte[] bytes, final int offset, final int count) {
        if (this.size + count > this.data.length) {
            final byte[] grown = new byte[Math.max(this.data.length * 2, this.size + count)];
            System.arraycopy(this.data, 0, grown, 0, this.size);
            this.data = grown;
        }
        System.arraycopy(bytes, offset, this.data, this.size, count);
        this.size += count;
    }

    public final void writeString(final String string) {
        final byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        this.write(bytes, 0, bytes.length);
    }

    /**
     * Lowercase hexadecimal digits without leading zeros; 0 writes "0".
     */
    public final void writeHexLong(final long value) {
        this.writeString(Long.toHexString(value));
    }

    /**
     * Moves byteCount bytes from the head of source to the tail of this buffer.
     */
    public final void write(final DataBuffer source, final long byteCount) {
        final int count = (int)byteCount;
        this.write(source.data, 0, count);
        source.skip(count);
    }

    public final void readTo(final OutputStream out, final long byteCount) throws IOException {
        final int count = (int)byteCount;
        out.write(this.data, 0, count);
        this.skip(count);
    }

    public final void skip(final int count) {
        if (count > this.size) {
            throw new IndexOutOfBoundsException("size " + this.size + " < " + count);
        }
        System.arraycopy(this.data, count, this.data, 0, this.size - count);
        this.size -= count;
    }
}
