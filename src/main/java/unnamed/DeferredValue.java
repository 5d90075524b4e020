package unnamed;

/**
 * A task that completes with a value (resolve) or fails with a cause (complete).
 */
public class DeferredValue extends TaskImpl {
    public Object value;

    // Has the form of invokeOnCompletion(onCancelling, invokeImmediately, handler).
    public Registration start(boolean onCancelling, boolean invokeImmediately, CompletionHandler handler) {
        return invokeOnCompletion(onCancelling, invokeImmediately, handler);
    }

    public void resolve(Object value) {
        synchronized (this) {
            if (completed) {
                return;
            }
            this.value = value;
        }
        complete(null);
    }
}
