package unnamed;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

/**
 * The device engine's text: it becomes recognizedText and is shown with its status (result[0]),
 * then translated when the checkbox is on.
 */
public final class OcrSuccessListener implements OnSuccessListener<Text> {
    public final OcrActivity activity;
    public final StringBuilder builder;
    public final String[] result;

    public OcrSuccessListener(OcrActivity activity, StringBuilder builder, String[] result) {
        this.activity = activity;
        this.builder = builder;
        this.result = result;
    }

    @Override
    public final void onSuccess(Text text) {
        builder.append(text.getText());
        OcrActivity.recognizedText = builder.toString();
        result[0] = activity.getString(OcrActivity.recognizedText.isEmpty() ? R.string.app_ocr_error_result : R.string.app_ocr_success);
        // After a failed cloud analysis (showHint) the text tells that the device engine read it.
        result[1] = OcrActivity.showHint ? OcrActivity.recognizedText + "\n\n" + activity.getString(R.string.app_ocr_success_neural)
                : OcrActivity.recognizedText;
        activity.progressBar.setVisibility(View.GONE);
        activity.loadingIcon.setVisibility(View.GONE);
        activity.statusView.setText(result[0]);
        activity.resultView.setVisibility(View.VISIBLE);
        activity.resultView.setText(result[1]);
        activity.startTranslation();
    }
}
