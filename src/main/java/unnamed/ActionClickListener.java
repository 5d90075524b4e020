/*
 * One listener class serves three views of the one-image screen and picks its action from kind. It
 * shares state with that screen through static fields of OcrActivity: the recognized text,
 * imageMode and imageEditEnabled.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

/**
 * Clicks on the one-image screen: kind 0 the result (copies its text), 1 the translate checkbox,
 * 2 the go button (another image, from the source that imageMode names).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final OcrActivity activity;
    public final int kind;

    public ActionClickListener(OcrActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Nothing is copied and no toast shows while no text has been recognized; the
                // clip's label is the app name.
                if (!OcrActivity.recognizedText.isEmpty()) {
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), OcrActivity.recognizedText));
                    Toast.makeText(activity, R.string.text_copied, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                activity.startTranslation();
                break;
            case 2:
                // The previous image's state is cleared before a new image is requested. The
                // image-edit preference is read again at this point, so a change in settings
                // applies to this image.
                activity.resetState();
                OcrActivity.imageEditEnabled = PrefsHelper.prefs(activity).getBoolean(activity.getString(R.string.iat_image_edit), false);
                // Mode 1 opens the camera and mode 4 asks for an image address. Every other mode
                // falls to the folder picker.
                if (OcrActivity.imageMode == 1) {
                    AppStorageUtils.launchCamera(activity);
                } else if (OcrActivity.imageMode == 4) {
                    final EditText address = new EditText(activity);
                    // The address is read only when OK is pressed and is then submitted to the
                    // screen's taskRunner as an OcrTask in mode 0. Dismissing the dialog starts
                    // nothing.
                    new AlertDialog.Builder(activity).setTitle(R.string.image_url).setView(address)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.taskRunner.submit(
                                    new OcrTask(0, new ActivityHolder(activity), address.getText().toString())))
                            .show();
                } else {
                    AppStorageUtils.openCameraFolderPicker(activity);
                }
                break;
        }
    }
}
