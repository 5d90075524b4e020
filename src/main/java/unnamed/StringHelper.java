/*
 * Small helpers that start a StringBuilder from a text or join a text with its ending.
 */
package unnamed;

public final class StringHelper {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concatLine(String text, String end) {
        // A null end is appended as the text "null".
        return text + end;
    }
}
