package unnamed;

import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

public final class LoadErrorHandler {

    // No image came from the address (OcrTask mode 0).
    public static void onLoadFailed(OcrActivity activity) {
        activity.statusView.setText(R.string.image_url_error);
        AppStorageUtils.logMessage("OcrActivity", "Image URL load error.", activity, null, false);
    }
}
