package unnamed;

import android.view.View;

import java.util.Locale;

import tk.lorratro.iatext.BatchActivity;

/**
 * Clicks on the batch screen: kind 0 the button (the folder picker, whose answer starts a batch),
 * kind 1 the status (reads the summary aloud, or stops the reading).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final BatchActivity activity;
    public final int kind;

    public ViewClickListener(BatchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The next batch's end is shown once more.
                BatchActivity.completionPending = true;
                AppStorageUtils.openDocumentTreePicker(activity, null, -1);
                break;
            case 1:
                if (BatchActivity.speech != null && BatchActivity.speech.isSpeaking()) {
                    BatchActivity.speech.stop();
                } else if (!BatchActivity.resultText.isEmpty()) {
                    BatchActivity.speech = SpeechHelper.speak(activity, Locale.getDefault(), BatchActivity.resultText);
                }
                break;
        }
    }
}
