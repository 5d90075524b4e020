/*
 * Tests substring containment by converting both sequences to strings first.
 */
package unnamed;

public final class StringExtensions {
    public static boolean contains(CharSequence text, CharSequence other) {
        // An empty other is found at index 0, so it always counts as contained.
        return text.toString().indexOf(other.toString()) >= 0;
    }
}
