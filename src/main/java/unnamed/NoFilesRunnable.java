/*
 * A Runnable that shows a long toast on the given activity. run picks the message by kind, and any
 * kind other than 0 shows nothing.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import tk.lorratro.iatext.R;

// Kind 0: the picked folder holds no files.
public final class NoFilesRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public NoFilesRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Only case 0 exists, so new kinds need their own case.
        switch (kind) {
            case 0:
                Toast.makeText(activity, R.string.no_files, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
