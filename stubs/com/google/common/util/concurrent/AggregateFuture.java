// Stand-in for Guava's AggregateFuture, which the Guava that google-api-client brings has without
// the member b that e.java calls. It shadows Guava's own class (see Futures). This one gathers
// its inputs' values by position and completes with their list once all have finished; a failed
// or cancelled input fails or cancels it.
package com.google.common.util.concurrent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

class AggregateFuture extends AbstractFuture<List<Object>> {
    private final Object[] values;
    private int remaining;

    AggregateFuture(int count) {
        values = new Object[count];
        remaining = count;
    }

    // Hands the finished input future at its position to the aggregate.
    static void b(AggregateFuture aggregate, ListenableFuture future, int position) {
        if (future.isCancelled()) {
            aggregate.cancel(false);
            return;
        }
        try {
            aggregate.values[position] = Uninterruptibles.getUninterruptibly(future);
        } catch (ExecutionException e) {
            aggregate.setException(e.getCause());
            return;
        }
        synchronized (aggregate) {
            if (--aggregate.remaining > 0) return;
        }
        aggregate.set(Arrays.asList(aggregate.values));
    }
}
