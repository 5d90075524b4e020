package unnamed;

import java.util.Arrays;

public final class ArrayHelper {
    // The bytes from fromIndex (inclusive) to toIndex (exclusive), in a new array.
    public static byte[] copyOfRange(int fromIndex, byte[] array, int toIndex) {
        if (toIndex > array.length) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + array.length + ").");
        }
        return Arrays.copyOfRange(array, fromIndex, toIndex);
    }
}
