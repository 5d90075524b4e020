/*
 * Failure handler for the device text recognition. It clears the shared recognizedText, writes the
 * error text into result[0], hides both progress views and logs the exception.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;

import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

// The device engine failed: no text, and the error as the status.
public final class OcrFailureListener implements OnFailureListener {
    public final OcrActivity activity;
    public final String[] result;

    /**
     * The boolean argument is accepted but not kept.
     */
    public OcrFailureListener(OcrActivity activity, String[] result, boolean unused) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void onFailure(Exception e) {
        OcrActivity.recognizedText = "";
        result[0] = activity.getString(R.string.app_ocr_error_process);
        activity.progressBar.setVisibility(View.GONE);
        activity.loadingIcon.setVisibility(View.GONE);
        activity.statusView.setText(result[0]);
        // This call passes the exception and true, while LoadErrorHandler's URL error passes null
        // and false.
        AppStorageUtils.logMessage("OcrActivity", "OCR Engine Error.", activity, e, true);
    }
}
