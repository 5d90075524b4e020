package unnamed;

/**
 * One font of a family: its weight (100 to 900, 400 normal, 700 bold) and whether it is italic.
 */
public final class FontEntry {
    public final int weight;
    public final boolean italic;

    public FontEntry(int weight, boolean italic) {
        this.weight = weight;
        this.italic = italic;
    }
}
