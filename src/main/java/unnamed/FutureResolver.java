/*
 * Holds a future's one-time outcome. set, setException and cancel all go through finish. Under the
 * lock, finish marks the future done, stores the outcome, wakes threads blocked in get and takes
 * the pending listeners; it then runs them outside the lock. addListener queues a listener until
 * completion, or hands it on at once when the future is already done.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The state of a future: set once, by set, setException or cancel; waiting get calls are woken
 * and the listeners run.
 */
public final class FutureResolver {
    public boolean done;
    public boolean cancelled;
    public Object value;
    public Throwable exception;
    public final List<Runnable> listeners = new ArrayList<>();

    public boolean set(Object value) {
        return finish(value, null, false);
    }

    public boolean setException(Throwable exception) {
        return finish(null, exception, false);
    }

    public boolean cancel() {
        return finish(null, null, true);
    }

    public boolean finish(Object value, Throwable exception, boolean cancelled) {
        List<Runnable> listenersToRun;
        synchronized (this) {
            if (done) {
                // Only the first completion counts. Later calls return false and change nothing.
                return false;
            }
            done = true;
            this.value = value;
            this.exception = exception;
            this.cancelled = cancelled;
            notifyAll();
            // The listeners are copied and cleared under the lock, so each runs once, and they run
            // without holding the lock.
            listenersToRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : listenersToRun) {
            listener.run();
        }
        return true;
    }

    public void addListener(Runnable listener, Executor executor) {
        // The wrapper runs nothing itself; it hands the listener to its executor.
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                listeners.add(task);
                return;
            }
        }
        // Already done: the listener goes to its executor right away, from the caller's thread.
        task.run();
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized Object get(long timeoutNanos) throws InterruptedException, ExecutionException, TimeoutException {
        // Example: with timeoutNanos at 5,000,000, get waits about 5 ms in total across wake-ups.
        // With zero or less, it throws TimeoutException at once unless the future is already done.
        long end = System.nanoTime() + timeoutNanos;
        while (!done) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            // timedWait releases the lock while waiting. Early wake-ups loop and work out the time
            // left again.
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        // Cancellation is reported before any stored exception.
        if (cancelled) {
            throw new CancellationException("Task was cancelled.");
        }
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return value;
    }
}
