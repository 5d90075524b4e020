package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Completes the builder's future when the deferred value completes: with its value, its failure,
 * or cancelled when it was cancelled.
 */
public final class DeferredCallback implements CompletionHandler {
    public final FutureBuilder builder;
    public final DeferredValue deferred;

    public DeferredCallback(FutureBuilder builder, DeferredValue deferred) {
        this.builder = builder;
        this.deferred = deferred;
    }

    @Override
    public Object invoke(Object cause) {
        FutureResolver resolver = builder.future.resolver;
        if (cause == null) {
            resolver.set(deferred.value);
        } else if (cause instanceof CancellationException) {
            resolver.cancel();
        } else {
            resolver.setException((Throwable) cause);
        }
        return UnitValue.INSTANCE;
    }
}
