// Stand-in for Play Services Tasks' Task: a result that comes later. Its listeners run on the main
// looper, also those added after it completed.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Task, listeners are the only way to read the outcome (no isComplete,
 * isSuccessful or getResult), and there is no cancelled state.
 */
public class Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (complete) {
            deliver(listener, null);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (complete) {
            deliver(null, listener);
        } else {
            failureListeners.add(listener);
        }
        return this;
    }

    synchronized void complete(TResult result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        this.result = result;
        this.exception = exception;
        for (OnSuccessListener<? super TResult> listener : successListeners) {
            deliver(listener, null);
        }
        for (OnFailureListener listener : failureListeners) {
            deliver(null, listener);
        }
        successListeners.clear();
        failureListeners.clear();
    }

    private void deliver(OnSuccessListener<? super TResult> success, OnFailureListener failure) {
        TResult result = this.result;
        Exception exception = this.exception;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (exception == null && success != null) {
                success.onSuccess(result);
            } else if (exception != null && failure != null) {
                failure.onFailure(exception);
            }
        });
    }
}
