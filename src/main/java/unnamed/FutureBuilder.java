package unnamed;

/**
 * The completing side of a ListenableFutureImpl: future is the future it completes, resolver is
 * set when that future is cancelled, tag names what completes it.
 */
public final class FutureBuilder {
    public ListenableFutureImpl future;
    public FutureResolver resolver;
    public Object tag;
}
