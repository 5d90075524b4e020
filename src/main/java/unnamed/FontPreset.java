package unnamed;

/**
 * One of AppStorageUtils's seven presets: a range from start to end, and its index.
 */
public final class FontPreset {
    public final int start;
    public final int end;
    public final int index;

    public FontPreset(int start, int end, int index) {
        this.start = start;
        this.end = end;
        this.index = index;
    }
}
