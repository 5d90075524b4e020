package unnamed;

/**
 * A parent job that is waiting for its children before it completes; rootCause is why it fails,
 * or null.
 */
public final class FinishingState {
    public Throwable rootCause;

    public FinishingState(Throwable rootCause) {
        this.rootCause = rootCause;
    }
}
