package unnamed;

import android.app.Activity;
import android.widget.Toast;

import tk.lorratro.iatext.R;

/**
 * Posted to the UI thread when a document cannot be read: kind 1 not opened, 3 not found or not
 * readable, 0 and 2 the read failed.
 */
public final class ReadErrorRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public ReadErrorRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int message;
        switch (this.kind) {
            case 1:
                message = R.string.file_open_error;
                break;
            case 3:
                message = R.string.file_missing;
                break;
            default:
                message = R.string.file_read_error;
                break;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
