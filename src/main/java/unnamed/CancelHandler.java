package unnamed;

/**
 * A completion handler that hands the cause (null on normal completion) to onCancelled.
 */
public abstract class CancelHandler implements CompletionHandler {
    public abstract void onCancelled(Throwable cause);
}
