/*
 * Joins three strings by plain concatenation; a null argument becomes the text "null".
 */
package unnamed;

public final class StringUtils {

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
