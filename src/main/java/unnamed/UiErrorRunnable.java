package unnamed;

import android.content.Context;
import android.widget.Toast;

import tk.lorratro.iatext.R;

/**
 * Posted to the UI thread by the app-folder writers: kind 1 the result was saved, 2 and 3 and 7 a
 * file could not be created, 4 not opened, 5 not writable, 6 and 9 not written, 8 not found.
 */
public final class UiErrorRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public UiErrorRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int message;
        switch (this.kind) {
            case 1:
                message = R.string.result_saved;
                break;
            case 4:
                message = R.string.file_open_error;
                break;
            case 5:
                message = R.string.file_not_writable;
                break;
            case 6:
            case 9:
                message = R.string.file_write_error;
                break;
            case 8:
                message = R.string.file_missing;
                break;
            default:
                message = R.string.file_create_error;
                break;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
