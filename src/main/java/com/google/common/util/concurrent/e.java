package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableList;

public final class e implements Runnable {
    public final int b;
    public final Object d;
    public final Object f;
    public final int c;

    /**
     * Arguments are stored out of order: kind goes to b and index goes to c.
     */
    public e(Object owner, Object items, int index, int kind) {
        this.b = kind;
        this.d = owner;
        this.f = items;
        this.c = index;
    }

    @Override
    public final void run() {
        // Kind 0 passes the owner, the future and its position to AggregateFuture.b. Any other
        // kind passes the state, the list and the index to Futures.a.
        switch (this.b) {
            case 0:
                ListenableFuture future = (ListenableFuture)this.f;

                int position = this.c;

                AggregateFuture.b((AggregateFuture)this.d, future, position);
                return;
        }

        Futures.a((Futures.InCompletionOrderState)this.d, (ImmutableList)this.f, this.c);
    }
}
