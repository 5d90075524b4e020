package unnamed;

/**
 * A completion handler registered on a task that has not completed yet; dispose() removes it.
 */
public class Registration {
    public final TaskImpl task;
    public final CompletionHandler handler;
    public final boolean onCancelling;

    public Registration(TaskImpl task, CompletionHandler handler, boolean onCancelling) {
        this.task = task;
        this.handler = handler;
        this.onCancelling = onCancelling;
    }

    public void dispose() {
        task.remove(this);
    }
}
