/*
 * Shows a long toast saying translation is not ready. It is packaged as a Runnable for whichever
 * thread runs it. Only kind 1 shows anything; other kinds run as no-ops.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import tk.lorratro.iatext.R;

// Kind 1: the translation service is not ready (batch screen).
public final class TranslationErrorRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public TranslationErrorRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                Toast.makeText(activity, R.string.translation_not_ready, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
