package unnamed;

/**
 * The standard Base64 alphabet (RFC 4648), as ASCII bytes indexed by 6-bit value.
 */
public final class Base64Alphabet {
    public static final byte[] MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .getBytes(CharsetConstants.UTF_8);
}
