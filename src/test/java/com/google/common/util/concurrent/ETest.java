/*
 * Sets two settable futures and checks what listeners built with class e do with their values;
 * directExecutor makes each listener run inside set(). The first test expects an AggregateFuture
 * to stay undone until both inputs are set and then to list values by the index given, not by
 * finish order. The second expects Futures.InCompletionOrderState to fill the output futures in
 * finish order.
 */
package com.google.common.util.concurrent;

import static com.google.common.util.concurrent.MoreExecutors.directExecutor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;

import org.junit.Test;

public class ETest {
    @Test
    public void kindZeroGathersEachFinishedFutureAtItsPosition() throws Exception {
        AggregateFuture all = new AggregateFuture(2);
        SettableFuture<String> a = SettableFuture.create(), b = SettableFuture.create();
        a.addListener(new e(all, a, 0, 0), directExecutor());
        b.addListener(new e(all, b, 1, 0), directExecutor());
        // b finishes first, yet the aggregate must keep waiting for a.
        b.set("second");
        assertFalse(all.isDone());
        a.set("first");
        // Values sit at the index each was given: a at 0 and b at 1, whatever order they finished
        // in.
        assertEquals(Arrays.asList("first", "second"), all.get());
    }

    @Test
    public void otherKindCompletesTheOutputsInCompletionOrder() throws Exception {
        SettableFuture<String> a = SettableFuture.create(), b = SettableFuture.create();
        Futures.InCompletionOrderState state = new Futures.InCompletionOrderState(new ListenableFuture[] {a, b});
        ImmutableList<SettableFuture<String>> out = ImmutableList.of(SettableFuture.create(), SettableFuture.create());
        a.addListener(new e(state, out, 0, 1), directExecutor());
        b.addListener(new e(state, out, 1, 1), directExecutor());
        // b finishes first, so "fast" must land in output 0 even though b was given index 1.
        b.set("fast");
        a.set("slow");
        assertEquals("fast", out.get(0).get());
        assertEquals("slow", out.get(1).get());
    }
}
