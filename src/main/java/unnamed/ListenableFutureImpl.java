/*
 * This is the future side of a FutureBuilder. Waiting, listeners and state queries all go to this
 * object's own resolver, while a successful cancel also calls set(null) on the builder's resolver.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A ListenableFuture completed through its builder; resolver holds its state. Cancelling it sets
 * the builder's resolver, so the completing side can learn of it.
 */
public final class ListenableFutureImpl implements ListenableFuture<Object> {
    public final FutureBuilder builder;
    public final FutureResolver resolver = new FutureResolver();

    public ListenableFutureImpl(FutureBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The builder's resolver is set only when resolver.cancel() returns true; otherwise this
        // returns false and leaves it alone. mayInterruptIfRunning is not passed on.
        if (!resolver.cancel()) {
            return false;
        }
        builder.resolver.set(null);
        return true;
    }

    @Override
    public boolean isCancelled() {
        // cancelled is read while holding the resolver's monitor.
        synchronized (resolver) {
            return resolver.cancelled;
        }
    }

    @Override
    public boolean isDone() {
        return resolver.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        try {
            // Long.MAX_VALUE nanoseconds stands for waiting without a limit. Any TimeoutException
            // that still arrives is rethrown as IllegalStateException, because the untimed get
            // does not declare it.
            return resolver.get(Long.MAX_VALUE);
        } catch (TimeoutException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The resolver takes its timeout in nanoseconds, so the caller's unit is converted first.
        return resolver.get(unit.toNanos(timeout));
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        resolver.addListener(listener, executor);
    }
}
