/*
 * A Runnable that resumes an action after a permission answer. Kind 1 opens the camera through
 * AppStorageUtils.launchCamera; other kinds do nothing.
 */
package unnamed;

import tk.lorratro.iatext.OcrActivity;

// Kind 1: the camera, once its permission is granted (started on the UI thread).
public final class PermissionRetryTask implements Runnable {
    public final OcrActivity activity;
    public final int kind;

    public PermissionRetryTask(OcrActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // While AppState.isInteractive() is false, the same runnable is handed to
                // runOnUiThread and this run ends. The camera opens on the run in which the check
                // holds.
                if (!AppState.isInteractive()) {
                    activity.runOnUiThread(this);
                    return;
                }
                AppStorageUtils.launchCamera(activity);
                break;
        }
    }
}
