/*
 * Runs one of three background jobs for an activity, chosen by kind: 0 translates OCR text, 1
 * builds a content Uri for a camera image file, and any other value loads a batch. onPreExecute
 * updates the UI, call does the work and returns a value, and onResult consumes it; for kind 1 it
 * casts that value to a Uri. The batch path shares static flags with BatchActivity and the OCR
 * paths share OcrActivity statics, so all tasks of one kind see the same state.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import tk.lorratro.iatext.BatchActivity;
import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

public final class ActivityTask extends BackgroundTask
{
    /**
     * Kinds 0 and 1 expect an OcrActivity and every other value a BatchActivity; a mismatch makes
     * the casts below throw ClassCastException.
     */
    public final int kind;
    public final AppCompatActivity activity;

    public ActivityTask(final AppCompatActivity activity, final int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object result) {
        final AppCompatActivity activity = this.activity;
        switch (this.kind) {
            default: {
                // Batch branch, which kind 2 also reaches. The busy flag set in call is cleared
                // first, and the wake lock is released only if it is still held and the activity
                // reports it is not busy.
                BatchActivity.busyFlag = false;
                final BatchActivity batchActivity = (BatchActivity)activity;
                final PowerManager.WakeLock wakeLock = batchActivity.wakeLock;
                if (wakeLock != null && wakeLock.isHeld() && !batchActivity.isBusy()) {
                    batchActivity.wakeLock.release();
                }
                // call sets batchLoadFailed when the batch load throws.
                if (BatchActivity.batchLoadFailed) {
                    AppStorageUtils.appendErrorLogAsync(batchActivity, "BatchActivity", "Async called method fail.\n");
                    return;
                }
                break;
            }
            case 1: {
                // call returns null when the FileProvider lookup fails, and that null still
                // reaches startPreparation below.
                final Uri imageUri = (Uri)result;
                final OcrActivity ocrActivity = (OcrActivity)activity;
                if (OcrActivity.imageEditEnabled) {
                    if (imageUri != null) {
                        try {
                            BitmapRotator.editImage(ocrActivity, imageUri);
                            return;
                        }
                        catch (Throwable t) {
                            // An editing failure is logged and control falls through, so
                            // preparation still starts with the same Uri.
                            AppStorageUtils.logMessage("ImageUtils", "Image editing engine error", ocrActivity, t, true);
                        }
                    }
                }
                ocrActivity.startPreparation(imageUri);
                return;
            }
            case 0: {
                // The Boolean returned by call is not read in this branch; the outcome comes from
                // the static OcrActivity.translated.
                OcrActivity.ready = false;
                // Clears ready, unchecks the toggle when translation failed, shows the result and
                // hides the progress bar.
                if (!OcrActivity.translated) {
                    ((OcrActivity)activity).translateCheckBox.setChecked(false);
                }
                ((OcrActivity)activity).imageButton.setText(activity.getResources().getString(R.string.ButtonImageNew));
                ((OcrActivity)activity).resultView.setText(OcrActivity.recognizedText);
                ((OcrActivity)activity).progressBar.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onPreExecute() {
        final int kind = this.kind;
        // Only kinds 0 and 2 change the UI before the work starts; kind 1 and other batch kinds
        // return here.
        if (kind != 0) {
            if (kind != 2) {
                return;
            }
            final BatchActivity batchActivity = (BatchActivity)this.activity;
            batchActivity.retryButton.setText(R.string.ButtonBatchStart);
            batchActivity.progressBar.setVisibility(View.VISIBLE);
            batchActivity.detailView.setVisibility(View.VISIBLE);
            try {
                final PowerManager powerManager = (PowerManager)batchActivity.getSystemService("power");
                if (powerManager != null) {
                    // A partial wake lock keeps the CPU running while the screen is off, and
                    // acquire(600000L) lets it lapse after 600,000 ms even if onResult never
                    // releases it. Any failure here is swallowed, so the batch then runs without a
                    // lock.
                    batchActivity.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ActivityTask.class.getName());
                    batchActivity.wakeLock.acquire(600000L);
                }
            }
            catch (Throwable t) {}
        }
        else {
            ((OcrActivity)this.activity).progressBar.setVisibility(View.VISIBLE);
            OcrActivity.ready = true;
        }
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            default: {
                BatchActivity.busyFlag = true;
                try {
                    final BatchActivity batchActivity = (BatchActivity)this.activity;
                    final long requestId;
                    // requestId is inherited from BackgroundTask and read under this task's
                    // monitor, so loadBatch gets one consistent value of the long.
                    synchronized (this) {
                        requestId = this.requestId;
                    }
                    BatchActivity.loadBatch(batchActivity, requestId, BatchActivity.batchUri);
                }
                catch (Throwable t) {
                    BatchActivity.batchLoadFailed = true;
                }
                // Returns the shared static flag as a Boolean; this method only ever sets it and
                // never clears it.
                return BatchActivity.batchLoadFailed;
            }
            case 1: {
                Uri uri = null;
                try {
                    final Context context = (OcrActivity)this.activity;
                    // The authority is the package name plus ".provider", and the file is temp.jpg
                    // in the app-specific external Pictures directory, so every call yields the
                    // Uri of the same file.
                    final String authority = context.getApplicationContext().getPackageName() + ".provider";
                    final File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    uri = FileProvider.getUriForFile(context, authority, new File(picturesDir, "temp.jpg"));
                }
                catch (Throwable t) {}
                // Null when anything above throws, for example when no provider matches the
                // authority.
                return uri;
            }
            case 0: {
                Boolean translated;
                try {
                    final OcrActivity ocrActivity = (OcrActivity)this.activity;
                    translated = ocrActivity.translateText();
                }
                catch (Throwable t) {
                    // Any exception from translateText is reported as FALSE and not propagated.
                    translated = Boolean.FALSE;
                }
                return translated;
            }
        }
    }
}
