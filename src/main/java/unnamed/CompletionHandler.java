package unnamed;

/**
 * Called once when a task completes (or starts cancelling, for handlers registered with
 * onCancelling), with the cause, or null when the task completed normally.
 */
public interface CompletionHandler {
    Object invoke(Object cause);
}
