// Stand-in for Guava's Futures, which the Guava that google-api-client brings has without the
// member a that e.java calls. a is the in-completion-order step: each input, as it finishes,
// completes the next output that is still open. This class (and AggregateFuture) shadows Guava's
// own: google-api-client, google-http-client and the Vision client reach neither, nor do the
// Guava classes they use; Robolectric's ordered broadcasts call immediateFuture, transformAsync
// and transform, kept working below. Still broken, off the app's path: google-auth's
// OAuth2Credentials, oauth-client's IdTokenVerifier (Guava's LoadingCache), Robolectric's download
// of a jar missing from the local Maven repository.
package com.google.common.util.concurrent;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Futures {
    private Futures() {
    }

    static final class InCompletionOrderState {
        final ListenableFuture[] inputFutures;
        volatile int delegateIndex;

        InCompletionOrderState(ListenableFuture[] inputFutures) {
            this.inputFutures = inputFutures;
        }
    }

    // Completes the next open output of the state's delegates from the input at the index.
    static void a(InCompletionOrderState state, ImmutableList delegates, int index) {
        ListenableFuture input = state.inputFutures[index];
        state.inputFutures[index] = null;
        for (int i = state.delegateIndex; i < delegates.size(); i++) {
            if (((AbstractFuture) delegates.get(i)).setFuture(input)) {
                state.delegateIndex = i + 1;
                return;
            }
        }
        state.delegateIndex = delegates.size();
    }

    public static <V> ListenableFuture<V> immediateFuture(V value) {
        SettableFuture<V> future = SettableFuture.create();
        future.set(value);
        return future;
    }

    public static <I, O> ListenableFuture<O> transformAsync(ListenableFuture<I> input,
            AsyncFunction<? super I, ? extends O> function, Executor executor) {
        SettableFuture<O> output = SettableFuture.create();
        input.addListener(() -> {
            try {
                output.setFuture(function.apply(Uninterruptibles.getUninterruptibly(input)));
            } catch (CancellationException e) {
                output.cancel(false);
            } catch (ExecutionException e) {
                output.setException(e.getCause());
            } catch (Throwable e) {
                output.setException(e);
            }
        }, executor);
        return output;
    }

    public static <I, O> ListenableFuture<O> transform(ListenableFuture<I> input,
            Function<? super I, ? extends O> function, Executor executor) {
        return transformAsync(input, value -> immediateFuture(function.apply(value)), executor);
    }
}
