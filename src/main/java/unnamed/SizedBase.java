package unnamed;

/** A base sized by its constructor's argument (zam passes 10). */
public class SizedBase {
    public final int size;

    public SizedBase(int size) {
        this.size = size;
    }
}
