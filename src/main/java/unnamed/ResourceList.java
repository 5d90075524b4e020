package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The tasks a screen started, run on the list's own worker threads. Used from the UI thread.
 */
public final class ResourceList {
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final ArrayList<BackgroundTask> tasks = new ArrayList<>();

    public final void submit(BackgroundTask task) {
        tasks.add(task);
        task.start(executor);
    }

    public final void add(BackgroundTask task) {
        submit(task);
    }

    // Cancels every task and ends the threads.
    public final void release() {
        for (BackgroundTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
        executor.shutdownNow();
    }

    public final void shutdown() {
        release();
    }
}
