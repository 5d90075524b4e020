/*
 * A runnable whose kind picks the action. Kind 1 shares text as plain text through the system
 * share chooser, titled with the share menu string.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import tk.lorratro.iatext.R;

// Kind 1: shares a text through the share chooser, started on the UI thread.
public final class ExportTask implements Runnable {
    public final int kind;
    public final Activity activity;
    public final String text;

    public ExportTask(int kind, Activity activity, String text) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // When AppState.isInteractive is false, the task reposts itself to the UI thread
                // and returns. It then runs again there before the chooser starts.
                if (!AppState.isInteractive()) {
                    activity.runOnUiThread(this);
                    return;
                }
                // No package is set on the intent, so every app that accepts plain text can be
                // chosen.
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
                break;
        }
    }
}
