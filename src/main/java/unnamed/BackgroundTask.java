package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Work that a screen starts through its ResourceList: onPreExecute runs on the UI thread, call()
 * on a worker thread, then onResult with call()'s value back on the UI thread. A cancelled task
 * delivers no result; a call() that throws delivers null.
 */
public abstract class BackgroundTask implements Runnable {
    public static final AtomicLong lastRequestId = new AtomicLong();
    // A new number for each start, so results of an older run can be told apart. Written and read
    // under the task's monitor.
    public long requestId;
    public volatile boolean cancelled;
    public volatile boolean finished;
    public Object result;
    public Future<?> future;

    public void onPreExecute() {
    }

    public abstract Object call() throws Exception;

    public void onResult(Object result) {
    }

    // Called on the UI thread.
    public final void start(ExecutorService executor) {
        synchronized (this) {
            requestId = lastRequestId.incrementAndGet();
        }
        onPreExecute();
        future = executor.submit(this);
    }

    // First on the worker thread, then once more on the UI thread to deliver the result.
    @Override
    public final void run() {
        if (finished) {
            if (!cancelled) {
                onResult(result);
            }
            return;
        }
        try {
            result = call();
        } catch (Throwable e) {
            Log.e("BackgroundTask", "Task failed", e);
        }
        finished = true;
        if (!cancelled) {
            new Handler(Looper.getMainLooper()).post(this);
        }
    }

    public final void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
