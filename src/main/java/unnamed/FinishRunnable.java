/*
 * Ends a batch on screen. It stores the summary in the static resultText, where the summary
 * dialog's save reads it. It then moves the screen from progress to results. It touches views, so
 * it must run on the UI thread.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

import tk.lorratro.iatext.BatchActivity;
import tk.lorratro.iatext.R;

// The batch's end: the summary (resultText) as the status, the list of results, progress off.
public final class FinishRunnable implements Runnable {
    public final BatchActivity activity;
    public final int succeeded;

    public FinishRunnable(BatchActivity activity, int succeeded, int failed) {
        this.activity = activity;
        this.succeeded = succeeded;
    }

    @Override
    public final void run() {
        // Example: 3 succeeded out of a static totalFiles of 5 formats the batch_summary string
        // with 3 and 5.
        BatchActivity.resultText = activity.getString(R.string.batch_summary, succeeded, BatchActivity.totalFiles);
        activity.statusView.setText(BatchActivity.resultText);
        // A null result list shows as an empty list instead of failing.
        activity.adapter = new ResultAdapter(activity, activity.resultItems != null ? activity.resultItems : new ArrayList<BatchItem>());
        activity.resultList.setAdapter(activity.adapter);
        activity.progressBar.setVisibility(View.GONE);
        activity.detailView.setVisibility(View.GONE);
        // The retry button's label goes back to its idle text.
        activity.retryButton.setText(R.string.batch_idle);
    }
}
