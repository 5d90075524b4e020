package unnamed;

/**
 * Picks fonts by style; kind names the caller (21: findBestFont).
 */
public final class FontMatcher {
    public final int kind;

    public FontMatcher(int kind) {
        this.kind = kind;
    }
}
