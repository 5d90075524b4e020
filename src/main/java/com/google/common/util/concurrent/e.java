/*
 * Runnable whose kind picks the callback. Kind 0 passes the owner, the items as a future, and the
 * index to AggregateFuture.b. Any other kind passes the owner as an InCompletionOrderState, the
 * items as an ImmutableList, and the index to Futures.a.
 */
package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableList;

public final class e implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object items;
    public final int index;

    /**
     * The constructor takes kind last, after owner, items and index.
     */
    public e(Object owner, Object items, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ListenableFuture future = (ListenableFuture)this.items;

                AggregateFuture.b((AggregateFuture)this.owner, future, this.index);
                return;
        }

        // Reached for every kind except 0, because case 0 returns before this line.
        Futures.a((Futures.InCompletionOrderState)this.owner, (ImmutableList)this.items, this.index);
    }
}
