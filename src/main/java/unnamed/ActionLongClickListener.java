/*
 * Hands the recognized text to an ExportTask in mode 1, run directly on the clicking thread.
 */
package unnamed;

import android.view.View;

import tk.lorratro.iatext.OcrActivity;

// A long click on the one-image screen's result shares its text.
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final OcrActivity activity;

    public ActionLongClickListener(OcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // When no text is recognized, returning false leaves the long click unconsumed.
        if (OcrActivity.recognizedText.isEmpty()) {
            return false;
        }
        new ExportTask(1, activity, OcrActivity.recognizedText).run();
        return true;
    }
}
