package unnamed;

import android.widget.Toast;

import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

/**
 * Posted to the one-image screen: kind 0 tells that the translation service is not ready, kind 1
 * loads the image the screen was given (once, not again on every resume).
 */
public final class DelayedRunnable implements Runnable {
    public final OcrActivity activity;
    public final int kind;

    public DelayedRunnable(OcrActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Toast.makeText(activity, R.string.translation_not_ready, Toast.LENGTH_LONG).show();
                break;
            case 1:
                if (activity.preparationTask == null) {
                    activity.startPreparation(OcrActivity.imageUri);
                }
                break;
        }
    }
}
