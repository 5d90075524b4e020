/*
 * Runs the three background jobs of OcrActivity, picked by mode: loading a picture from a URL
 * (mode 0), sending a bitmap for cloud text recognition (mode 1), or loading a picture from a
 * content Uri (any other mode). onPreExecute shows the progress widgets, call does the slow work,
 * and onResult receives the value call returned and updates the activity. Mode 1 passes state
 * through OcrActivity's static fields: onPreExecute stores the spinner position that call reads,
 * and onResult draws on the canvas created when the picture was loaded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

/**
 * Background work for OcrActivity: mode 0 loads an image from a URL, mode 1 runs cloud text
 * recognition on a bitmap, any other mode loads an image from a content Uri.
 */
public final class OcrTask extends BackgroundTask {
    public final int mode;
    /**
     * An ActivityHolder wrapping the OcrActivity in mode 0, and the OcrActivity itself in every
     * other mode.
     */
    public final Object target;
    /**
     * The URL String in mode 0, the Bitmap to recognize in mode 1, and the Uri in the remaining
     * modes.
     */
    public final Object argument;

    public OcrTask(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.argument = extra;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.mode) {
            case 0:
                ActivityHolder holder = (ActivityHolder) this.target;
                try {
                    OcrActivity workFragmentOcrx = (OcrActivity) holder.target;
                    workFragmentOcrx.progressBar.setVisibility(View.GONE);
                    // A null bitmap is turned into an exception on purpose, so it takes the same
                    // catch path as any other failure and ends in onLoadFailed.
                    if (obj == null) {
                        throw new NullPointerException();
                    }
                    Bitmap bitmap = (Bitmap) obj;
                    // Canvas needs a mutable bitmap, which is why call copies immutable results;
                    // the canvas is kept so mode 1 can later draw text boxes into the same pixels
                    // shown in modeIcon.
                    OcrActivity.drawCanvas = new Canvas(bitmap);
                    workFragmentOcrx.modeIcon.setImageDrawable(new BitmapDrawable(workFragmentOcrx.getResources(), bitmap));
                    // Analysis runs only when AppState reports a level above zero and the boolean
                    // preference under that string resource is true, its default when unset;
                    // otherwise the bitmap goes straight to runOcr.
                    if ((AppState.getLevel(workFragmentOcrx) > 0 ? 1 : 0) != 0 && PrefsHelper.prefs(workFragmentOcrx).getBoolean(workFragmentOcrx.getResources().getString(2131886404), true)) {
                        OcrActivity.startAnalysis(workFragmentOcrx, bitmap);
                        return;
                    } else {
                        OcrActivity.runOcr(workFragmentOcrx, bitmap);
                        return;
                    }
                } catch (Throwable th) {
                    LoadErrorHandler.onLoadFailed((OcrActivity) holder.target);
                    return;
                }
            case 1:
                // On success the array holds status text, recognized text, a list of bounding
                // polygons and a Locale, in that order; the failure value from call has two
                // elements with a null second.
                Object[] objArr = (Object[]) obj;
                OcrActivity activity = (OcrActivity) this.target;
                // A null result is replaced by a one-element failure message, so the length check
                // below sends it to the on-device fallback.
                if (objArr == null) {
                    objArr = new Object[]{activity.getResources().getString(R.string.cloud_failed) + activity.getResources().getString(R.string.device_retry)};
                    AppStorageUtils.logMessage("OcrActivity", "Null call result.", activity, null, false);
                }
                activity.progressBar.setVisibility(View.GONE);
                activity.loadingIcon.setVisibility(View.GONE);
                // Text is shown only when a second element exists and is non-null; for example
                // {message, null} or a one-element array skips past this block to the fallback.
                if (objArr.length > 1 && objArr[1] != null) {
                    activity.resultView.setVisibility(View.VISIBLE);
                    activity.statusView.setText(String.format(Locale.US, "%s", objArr[0]));
                    activity.resultView.setText(String.format(Locale.US, "%s", objArr[1]));
                    // The locale and boxes are read only from an array of four or more elements,
                    // so a shorter success result still shows text but leaves speechLocale
                    // unchanged.
                    if (objArr.length > 3) {
                        OcrActivity.speechLocale = (Locale) objArr[3];
                        boolean showBoxes = ActivityUtils.isBoxOverlayEnabled(activity);
                        if (showBoxes) {
                            // Any error while drawing boxes is swallowed so that the recognized
                            // text stays on screen.
                            try {
                                ArrayList boundingPolys = (ArrayList) objArr[2];
                                if (OcrActivity.drawCanvas != null && boundingPolys != null && boundingPolys.size() > 0) {
                                    MiscHelpers.drawBoundingPolys(OcrActivity.drawCanvas, boundingPolys, MiscHelpers.boxPaintFlags);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        if (showBoxes) {
                            activity.modeIcon.postInvalidate();
                        }
                    }
                    // Reading aloud starts only when that preference is set; it defaults to off.
                    if (PrefsHelper.prefs(activity).getBoolean(activity.getResources().getString(R.string.iat_read_aloud), false)) {
                        activity.toggleSpeech();
                        return;
                    }
                    return;
                }
                // Cloud recognition gave no text, so the stored text is cleared, the hint is
                // flagged and the same bitmap is sent to runOcr instead.
                OcrActivity.recognizedText = "";
                OcrActivity.showHint = true;
                OcrActivity.runOcr(activity, (Bitmap) this.argument);
                return;
            default:
                OcrActivity workFragmentOcr = (OcrActivity) this.target;
                try {
                    workFragmentOcr.progressBar.setVisibility(View.GONE);
                    if (obj == null) {
                        throw new NullPointerException();
                    }
                    Bitmap bitmap = (Bitmap) obj;
                    OcrActivity.drawCanvas = new Canvas(bitmap);
                    workFragmentOcr.modeIcon.setImageDrawable(new BitmapDrawable(workFragmentOcr.getResources(), bitmap));
                    if ((AppState.getLevel(workFragmentOcr) > 0 ? 1 : 0) != 0 && PrefsHelper.prefs(workFragmentOcr).getBoolean(workFragmentOcr.getResources().getString(2131886404), true)) {
                        OcrActivity.startAnalysis(workFragmentOcr, bitmap);
                        return;
                    } else {
                        OcrActivity.runOcr(workFragmentOcr, bitmap);
                        return;
                    }
                } catch (Throwable th2) {
                    // Unlike mode 0, failures here go to showAnalysisError with the throwable
                    // rather than to onLoadFailed.
                    AppStorageUtils.showAnalysisError(workFragmentOcr, th2);
                    return;
                }

        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            case 0:
                ((OcrActivity) ((ActivityHolder) this.target).target).progressBar.setVisibility(View.VISIBLE);
                return;
            case 1:
                OcrActivity activity = (OcrActivity) this.target;
                activity.statusView.setText(R.string.cloud_processing);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.loadingIcon.setVisibility(View.VISIBLE);
                // The spinner choice is stored in a static field that call reads back, so this has
                // to run before call.
                OcrActivity.languagePosition = activity.languageSpinner.getSelectedItemPosition();
                return;
            default:
                ((OcrActivity) this.target).progressBar.setVisibility(View.VISIBLE);
                return;
        }
    }

    @Override
    public final Object call() {
        OcrActivity activity;
        switch (this.mode) {
            case 0:
                ActivityHolder holder = (ActivityHolder) this.target;
                String url = (String) this.argument;
                activity = (OcrActivity) holder.target;
                // The maximum side is read before loading; the image is scaled down to it.
                int maxSide = ActivityUtils.getImageSize(activity);
                try {
                    Bitmap loadedBitmap = AppStorageUtils.loadBitmapFromUrl(activity, url);
                    if (loadedBitmap != null) {
                        Bitmap scaledBitmap = ImageUtils.scaleToMaxSide(loadedBitmap, maxSide);
                        // A copy is made only for an immutable bitmap, because onResult wraps the
                        // result in a Canvas.
                        if (scaledBitmap.isMutable()) {
                            return scaledBitmap;
                        } else {
                            return scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                    }
                    return null;
                } catch (Throwable ignored) {
                    // Any failure, not only a bad URL, lands here and yields null, which onResult
                    // turns into onLoadFailed.
                    System.out.println("Invalid image URL");
                    return null;
                }
            case 1:
                activity = (OcrActivity) this.target;
                // Language hints passed to the recognition request
                LinkedList languageHints = new LinkedList();
                // Position 0 adds no hint; any other position indexes R.array.langs, so the
                // spinner and that array must list languages in the same order.
                if (OcrActivity.languagePosition != 0) {
                    String language = activity.getResources().getStringArray(R.array.langs)[OcrActivity.languagePosition];
                    // In imageMode 3 the language code gets the suffix shown, matching the
                    // HANDWRITING feature chosen below.
                    if (OcrActivity.imageMode == 3) {
                        languageHints.add(language + "-t-i0-handwrit");
                    } else {
                        languageHints.add(language);
                    }
                }
                try {
                    int imageMode = OcrActivity.imageMode;
                    Bitmap bitmap = (Bitmap) this.argument;
                    // imageMode 2 asks for DOCUMENT_TEXT_DETECTION, 3 for HANDWRITING, and any
                    // other value for TEXT_DETECTION; whatever cloudOcrResult returns becomes the
                    // value onResult receives.
                    if (imageMode == 2) {
                        return OcrActivity.cloudOcrResult(activity, VisionRequestBuilder.annotate(activity, bitmap, "DOCUMENT_TEXT_DETECTION", languageHints));
                    } else if (imageMode == 3) {
                        return OcrActivity.cloudOcrResult(activity, VisionRequestBuilder.annotate(activity, bitmap, "HANDWRITING", languageHints));
                    } else {
                        return OcrActivity.cloudOcrResult(activity, VisionRequestBuilder.annotate(activity, bitmap, "TEXT_DETECTION", languageHints));
                    }
                } catch (GoogleJsonResponseException e3) {
                    AppStorageUtils.logMessage("OcrActivity", "Failed to make API request because of Unspecified Json Response Exception in Async call to the Cloud", activity, e3, false);
                } catch (IOException e4) {
                    AppStorageUtils.logMessage("OcrActivity", "Failed to make API request because of IOException in Async call to the Cloud", activity, e4, true);
                } catch (Throwable th6) {
                    AppStorageUtils.logMessage("OcrActivity", "Failed to make API request because of Unknown Error in Async call to the Cloud", activity, th6, true);
                }
                // Every failed request falls through to here, flags the hint and returns {message,
                // null}, which onResult treats as failure and retries on the device.
                OcrActivity.showHint = true;
                return new Object[]{activity.getResources().getString(R.string.cloud_failed) + activity.getResources().getString(R.string.device_retry), null};
            default:
                try {
                    activity = (OcrActivity) this.target;
                    // A failure to load from the Uri returns null, which onResult reports through
                    // showAnalysisError.
                    return AppStorageUtils.loadScaledBitmap(activity, (Uri) this.argument, ActivityUtils.getImageSize(activity), true);
                } catch (Throwable ignored) {
                    return null;
                }
        }
    }
}
