package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that runs its completion handlers once, when it completes. cancel moves it to cancelling
 * first: handlers registered with onCancelling run then, the others at completion.
 */
public class TaskImpl implements TaskHandle {
    public final List<Registration> handlers = new ArrayList<>();
    public boolean cancelling;
    public boolean completed;
    public Throwable cause;

    /**
     * Registers the handler and returns its Registration. When the task has already completed (or,
     * for onCancelling, is already cancelling) nothing is registered: the handler runs at once if
     * invokeImmediately is set, and EmptyHandle.INSTANCE is returned.
     */
    public Registration invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, CompletionHandler handler) {
        Throwable cause;
        synchronized (this) {
            if (!completed && !(onCancelling && cancelling)) {
                Registration registration = new Registration(this, handler, onCancelling);
                handlers.add(registration);
                return registration;
            }
            cause = this.cause;
        }
        if (invokeImmediately) {
            handler.invoke(cause);
        }
        return EmptyHandle.INSTANCE;
    }

    public synchronized void remove(Registration registration) {
        handlers.remove(registration);
    }

    public void cancel(Throwable cause) {
        List<Registration> handlersToRun = new ArrayList<>();
        synchronized (this) {
            if (completed || cancelling) {
                return;
            }
            cancelling = true;
            this.cause = cause;
            for (Registration registration : handlers) {
                if (registration.onCancelling) {
                    handlersToRun.add(registration);
                }
            }
            handlers.removeAll(handlersToRun);
        }
        for (Registration registration : handlersToRun) {
            registration.handler.invoke(cause);
        }
    }

    // A cause given by an earlier cancel is kept.
    public void complete(Throwable cause) {
        List<Registration> handlersToRun;
        synchronized (this) {
            if (completed) {
                return;
            }
            completed = true;
            if (this.cause == null) {
                this.cause = cause;
            }
            cause = this.cause;
            handlersToRun = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (Registration registration : handlersToRun) {
            registration.handler.invoke(cause);
        }
    }
}
