package unnamed;

/**
 * Returned by invokeOnCompletion when the task had already completed, so nothing was registered.
 */
public final class EmptyHandle extends Registration {
    public static final EmptyHandle INSTANCE = new EmptyHandle();

    private EmptyHandle() {
        super(null, null, false);
    }

    @Override
    public void dispose() {
    }

    @Override
    public String toString() {
        return "EmptyHandle";
    }
}
