package unnamed;

import android.widget.Toast;

import tk.lorratro.iatext.BatchActivity;
import tk.lorratro.iatext.R;

// Saves the batch summary (resultText) into the app folder under the given name, off the UI thread.
public final class ExtraTask extends BackgroundTask {
    public final BatchActivity activity;
    public final String name;

    public ExtraTask(BatchActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final Object call() {
        return AppStorageUtils.writeTimestampedResult(activity, AppStorageUtils.getAppFolder(activity), name, BatchActivity.resultText);
    }

    @Override
    public final void onResult(Object result) {
        if (result != null) {
            Toast.makeText(activity, R.string.result_saved, Toast.LENGTH_LONG).show();
        }
    }
}
