package unnamed;

import java.util.Arrays;

/**
 * Array helpers.
 */
public final class ArrayUtils
{
    /**
     * A copy of the first length values, padded with zeros when length is longer.
     */
    public static float[] copyOf(final float[] original, final int length) {
        return Arrays.copyOf(original, length);
    }
}
