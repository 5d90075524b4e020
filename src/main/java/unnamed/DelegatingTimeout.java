package unnamed;

/**
 * Hands every call on to delegate, which can be swapped to detach from the original timeout.
 */
public final class DelegatingTimeout extends TimeoutPolicy
{
    public TimeoutPolicy delegate;

    public DelegatingTimeout(final TimeoutPolicy delegate) {
        this.delegate = delegate;
    }

    @Override
    public final TimeoutPolicy clearDeadline() {
        return this.delegate.clearDeadline();
    }

    @Override
    public final TimeoutPolicy clearTimeout() {
        return this.delegate.clearTimeout();
    }
}
