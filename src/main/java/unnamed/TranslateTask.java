package unnamed;

import tk.lorratro.iatext.BatchActivity;

// Translates the batch's current item off the UI thread, then shows the list again.
public final class TranslateTask extends BackgroundTask {
    public final BatchActivity activity;

    public TranslateTask(BatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        BatchActivity.translateResult(activity, BatchActivity.batchId);
        return null;
    }

    @Override
    public final void onResult(Object result) {
        activity.adapter.notifyDataSetChanged();
    }
}
