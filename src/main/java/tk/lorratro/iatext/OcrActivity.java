/*
 * Runs text recognition on one image and shows, translates, shares or reads aloud the result. An
 * image URI arrives through the "imagePathExtra" intent extra or through activity results;
 * startPreparation queues an OcrTask on the ResourceList runner, and startAnalysis queues the
 * analysis task for a bitmap. Recognition runs either on the device (runOcr with the ML Kit
 * listeners) or through a cloud Vision response parsed by cloudOcrResult. Results are kept in
 * static fields such as recognizedText, translated, targetLanguage and speechLocale, which outlive
 * any one activity instance. translateText puts the translation in front of recognizedText, and
 * toggleSpeech uses the translated flag to choose the voice locale.
 */
package tk.lorratro.iatext;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.DetectedLanguage;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tk.lorratro.iatext.adapter.CustomSpinner;

import unnamed.ExportTask;
import unnamed.BackPressedCallback;
import unnamed.MiscHelpers;
import unnamed.ActionClickListener;
import unnamed.ActionLongClickListener;
import unnamed.OcrTask;
import unnamed.OcrSuccessListener;
import unnamed.DelayedRunnable;
import unnamed.ActivityTask;
import unnamed.BitmapRotator;
import unnamed.SpinnerSelectionListener;
import unnamed.AppStorageUtils;
import unnamed.AppState;
import unnamed.ResourceList;
import unnamed.PermissionRetryTask;
import unnamed.OcrFailureListener;
import unnamed.SpeechHelper;
import unnamed.TranslationResult;
import unnamed.DialogUtils;
import unnamed.PrefsHelper;
import unnamed.ActivityUtils;
import unnamed.BackgroundTask;
import unnamed.StringUtils;
import unnamed.DrawableUtils;
import unnamed.DrawerToggle;

public class OcrActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so it outlives the activity; onCreate sets it from the intent, onResume posts work
     * only when it is non-null, and the re-upload menu item passes it on to a new instance.
     */
    public static Uri imageUri;
    /**
     * Locale used to speak untranslated text; resetState puts it back to the device default.
     */
    public static Locale speechLocale = Locale.getDefault();
    public static TextToSpeech tts;
    /**
     * Shared recognition output; shown code only ever sets it to a string, so the empty string
     * means "nothing recognized", and after a successful translation it holds translation,
     * separator and original together.
     */
    public static String recognizedText = "";
    /**
     * Language code from the last translateText call; toggleSpeech falls back to the default
     * locale while it is empty.
     */
    public static String targetLanguage = "";
    public static int languagePosition;
    /**
     * resetState picks the cloud icons for 2 and 3 and the images icon for any other value.
     */
    public static int imageMode;
    public static int counter = 0;
    /**
     * Only showHint has an explicit initializer; the other three flags start false as Java
     * defaults.
     */
    public static boolean imageEditEnabled, autoTranslate, translated, showHint = false;
    public static boolean ready;
    public static Canvas drawCanvas;
    public ProgressBar progressBar;
    public CustomSpinner modeSpinner;
    public Spinner languageSpinner;
    public TextView statusView, resultView, headerView, imageButton;
    public ImageView modeIcon, loadingIcon;
    public CheckBox translateCheckBox;
    /**
     * Created at the end of onCreate and shut down in onDestroy; every submit site except request
     * code 9 checks it for null first.
     */
    public ResourceList taskRunner;
    public BackgroundTask preparationTask;
    public OcrTask analysisTask;
    public ActivityTask translationTask;
    /**
     * Attached to resultView in onCreate, as is longClickListener.
     */
    public final ActionClickListener clickListener = new ActionClickListener(this, 0);
    public final ActionLongClickListener longClickListener = new ActionLongClickListener(this);

    // Queues the analysis task for the given bitmap
    public static void startAnalysis(OcrActivity activity, Bitmap bitmap) {
        // Errors while building the task are logged, not rethrown.
        try {
            activity.analysisTask = new OcrTask(1, activity, bitmap);
        } catch (Throwable e) {
            AppStorageUtils.logTaskError("OcrActivity", activity, e);
        }
        // Submits only when both the runner and the task exist; otherwise it logs a message
        // instead of failing.
        if (activity.taskRunner != null && activity.analysisTask != null) {
            activity.taskRunner.submit(activity.analysisTask);
        } else
            AppStorageUtils.logMessage("OcrActivity", "Null analysis task.", activity, null, false);
    }

    // Handling ML Kit & cloud service results and ending tasks

    public static Object[] cloudOcrResult(OcrActivity activity, final BatchAnnotateImagesResponse annotateResponse) {
        AnnotateImageResponse imageResponse;
        Locale recognitionLocale = Locale.US;
        String result = "", textResult = "";
        ArrayList<BoundingPoly> boundingPolys = new ArrayList<>();

        // A null batch response or null response list lands in this catch, so result starts with
        // the error string and the else branch below appends the result error.
        try {
            imageResponse = annotateResponse.getResponses().get(0);
        } catch (NullPointerException e) {
            imageResponse = null;
            result += activity.getResources().getString(R.string.app_ocr_error);
        }

        // A missing or empty response skips both text and boxes and goes to the error branch at
        // the end.
        if (imageResponse != null && !imageResponse.isEmpty()) {
            TextAnnotation textAnnotation = imageResponse.getFullTextAnnotation();
            if (textAnnotation != null && !textAnnotation.isEmpty()) {
                // Assigned rather than appended, so the success string replaces anything before
                // it; a later failure at 140 gives success text followed by the result error
                // string.
                result = activity.getResources().getString(R.string.app_ocr_success);
                try {
                    // Assumes at least one page with a detected language; any null or missing
                    // element throws, and the catch leaves recognizedText and textResult without
                    // the new text.
                    DetectedLanguage detectedLanguage = textAnnotation.getPages().get(0).getProperty().getDetectedLanguages().get(0);
                    recognitionLocale = new Locale(detectedLanguage.getLanguageCode());
                    textResult += activity.getResources().getString(R.string.app_detected_language) + " " + recognitionLocale + "\n\n";
                    recognizedText = "" + textAnnotation.getText();
                    if (autoTranslate) {
                        activity.translateText();
                    }
                    // Appended after translation, so on success the shown text is translation,
                    // separator and original; for language "fr" and text "Bonjour" without
                    // translation it is the detected-language label, " fr", a blank line, then
                    // "Bonjour".
                    textResult += recognizedText;
                } catch (RuntimeException e) {
                    result += activity.getResources().getString(R.string.app_ocr_error_result);
                }
            } else {
                result += activity.getResources().getString(R.string.app_ocr_error_result);
            }
            // Boxes are collected even when text extraction failed; a null annotation list or a
            // failing entry is ignored, so the list may be empty.
            try {
                for (EntityAnnotation annotation : imageResponse.getTextAnnotations()) {
                    try {
                        BoundingPoly box = annotation.getBoundingPoly();
                        if (box != null) {
                            boundingPolys.add(box);
                        }
                    } catch (NullPointerException ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }
        } else {
            result += activity.getResources().getString(R.string.app_ocr_error_result);
        }

        return new Object[]{result, textResult, boundingPolys, recognitionLocale};
    }

    public final void startTranslation() {
        // The checkbox state is copied into the static flag each time, so it also governs the
        // automatic translation inside cloudOcrResult.
        autoTranslate = translateCheckBox.isChecked();
        // Skips work when there is no text, the box is unchecked or the text is already
        // translated; translated stays true until resetState, so repeated taps do not translate
        // again.
        if (!recognizedText.isEmpty() && autoTranslate && !translated) {
            try {
                translationTask = new ActivityTask(this, 0);
            } catch (Throwable e) {
                AppStorageUtils.logTaskError("OcrActivity", this, e);
            }
            if (taskRunner != null && translationTask != null) {
                taskRunner.submit(translationTask);
            } else
                AppStorageUtils.logMessage("OcrActivity", "Null translation task.", OcrActivity.this, null, false);
        }
    }

    // Preparation & end

    public final void startPreparation(Uri uri) {
        // A null URI shows the analysis error with no throwable; errors while building or
        // submitting the task are shown the same way.
        if (uri != null) {
            try {
                preparationTask = new OcrTask(2, this, uri);
                if (taskRunner != null)
                    taskRunner.submit(preparationTask);
                else
                    AppStorageUtils.logMessage("OcrActivity", "Null preparation task.", OcrActivity.this, null, false);
            } catch (Throwable e) {
                AppStorageUtils.showAnalysisError(OcrActivity.this, e);
            }
        } else {
            AppStorageUtils.showAnalysisError(OcrActivity.this, null);
        }
    }

    public final void toggleSpeech() {
        // Works as a toggle: a running speech is stopped, otherwise speaking starts.
        if (tts != null && tts.isSpeaking()) {
            // Toasts are shown only when AppState reports the activity alive and interactive.
            if (AppState.isAlive(this) && AppState.isInteractive()) {
                Toast.makeText(this, R.string.app_stopped, Toast.LENGTH_LONG).show();
            }
            SpeechHelper.stop();
        } else {
            if (AppState.isAlive(this) && AppState.isInteractive()) {
                Toast.makeText(this, R.string.app_speaking, Toast.LENGTH_LONG).show();
            }
            // Removes the separator line that translateText inserts so it is not read aloud.
            String speechContent = recognizedText.replace("--------------------------------", "");
            // Translated text is spoken in the target language, falling back to the default locale
            // when that is empty or the call throws; untranslated text uses speechLocale.
            if (translated) {
                if (!targetLanguage.isEmpty()) {
                    try {
                        tts = SpeechHelper.speak(OcrActivity.this, new Locale(targetLanguage), speechContent);
                    } catch (Throwable e) {
                        tts = SpeechHelper.speak(OcrActivity.this, Locale.getDefault(), speechContent);
                    }
                } else {
                    tts = SpeechHelper.speak(OcrActivity.this, Locale.getDefault(), speechContent);
                }
            } else {
                tts = SpeechHelper.speak(OcrActivity.this, speechLocale, speechContent);
            }
        }
    }

    // Activity related stuff

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 7 needs a data intent; with editing enabled the image goes through
        // BitmapRotator.editImage first, and preparation runs directly if editing throws.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && intent != null) {
            if (imageEditEnabled && intent.getData() != null) {
                try {
                    BitmapRotator.editImage(this, intent.getData());
                } catch (Throwable e) {
                    AppStorageUtils.logMessage("ImageUtils", "Image editing engine error", OcrActivity.this, e, true);
                    startPreparation(intent.getData());
                }
            } else {
                startPreparation(intent.getData());
            }
        }
        // The intent is not needed here; an ActivityTask with argument 1 is submitted.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            ActivityTask task = new ActivityTask(this, 1);
            taskRunner.submit(task);
        }
        // Crop result
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            if (intent != null) {
                // A missing output extra gives a null URI, which startPreparation reports as an
                // analysis error.
                startPreparation(intent.getParcelableExtra("com.yalantis.ucrop.OutputUri"));
            } else {
                AppStorageUtils.logMessage("OcrActivity", "Null intent.", OcrActivity.this, null, false);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        ActivityUtils.applyTheme(this);
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_main);

        // Retrieving image URI
        imageUri = getIntent().getParcelableExtra("imagePathExtra");

        // Tools initialization

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        DrawerToggle toggle = new DrawerToggle(this, drawer, toolbar);
        drawer.a(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Text views & spinners
        progressBar = findViewById(R.id.progressBar);
        headerView = findViewById(R.id.headerText);
        statusView = findViewById(R.id.statusText);
        resultView = findViewById(R.id.resultText);
        resultView.setOnClickListener(clickListener);
        resultView.setOnLongClickListener(longClickListener);
        languageSpinner = findViewById(R.id.langSpinner);
        modeSpinner = findViewById(R.id.modeSpinner);
        modeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
        modeIcon = findViewById(R.id.modeIcon);
        loadingIcon = findViewById(R.id.loadingIcon);

        // Checkbox
        translateCheckBox = findViewById(R.id.translateCheckBox);
        // Auto-translation preference keyed by a string resource, default false; it only
        // pre-checks the box.
        if (PrefsHelper.prefs(OcrActivity.this).getBoolean(getResources().getString(R.string.iat_auto_translate), false)) {
            translateCheckBox.setChecked(true);
        }
        translateCheckBox.setOnClickListener(new ActionClickListener(this, 1));

        // Button
        FloatingActionButton button = findViewById(R.id.goButton);
        // The floating button and imageButton each get their own listener with the same argument
        // 2.
        button.setOnClickListener(new ActionClickListener(this, 2));
        imageButton = findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new ActionClickListener(this, 2));

        // Stopping all already running tasks in case of activity recreation
        if (!recognizedText.isEmpty()) {
            // Must follow the view lookups because resetState writes resultView, statusView and
            // modeIcon; it clears static state left by an earlier instance.
            resetState();
        }

        // Created last, so nothing can be submitted from onCreate itself.
        taskRunner = new ResourceList();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Edit mode is true only in layout preview tools, where menu inflation is skipped.
        if (!findViewById(android.R.id.content).getRootView().isInEditMode()) {
            getMenuInflater().inflate(R.menu.home, menu);
        }

        getOnBackPressedDispatcher().a(this, new BackPressedCallback(this, 3));
        return true;
    }

    @Override
    public final void onDestroy() {
        // The runner is shut down before the superclass teardown; the static speech engine is shut
        // down after it, with any error ignored.
        if (taskRunner != null) {
            taskRunner.shutdown();
        }

        super.onDestroy();

        try {
            if (tts != null) {
                tts.shutdown();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        // Restarts this screen with the same image URI, which the new instance reads in onCreate.
        if (id == R.id.nav_resupload) {
            intent = new Intent(this, OcrActivity.class);
            intent.putExtra("imagePathExtra", imageUri);
            startActivity(intent);
        } else if (id == R.id.nav_upload) {
            AppState.openUpload(this);
        } else if (id == R.id.nav_share) {
            AppState.shareApp(this);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.d();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        // Items that do not return true here (settings, share, read, subscriptions) still fall
        // through to super.onOptionsItemSelected.
        if (id == R.id.action_settings) {
            MiscHelpers.startHomeActivity(this, false);
        }
        if (id == R.id.action_share) {
            if (recognizedText != null && !recognizedText.isEmpty()) {
                // Shared text is "■ " plus the header, a blank line, then the recognized text,
                // including any translation.
                String toShare = StringUtils.concat("■ " + headerView.getText(), "\n\n", recognizedText);
                // A one-off single-thread executor runs the export off the UI thread; shutdown
                // lets the queued task finish and then releases the thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new ExportTask(1, this, toShare));
                executor.shutdown();
            } else {
                if (AppState.isAlive(this) && AppState.isInteractive()) {
                    Toast.makeText(this, R.string.app_empty, Toast.LENGTH_LONG).show();
                }
            }
        }
        if (id == R.id.action_read) {
            toggleSpeech();
        }
        if (id == R.id.action_update) {
            intent = new Intent(this, BatchActivity.class);
            intent.putExtra("batchModeExtra", 2);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_info) {
            ActivityUtils.showInfo(this);
            return true;
        }
        if (id == R.id.action_subscriptions) {
            MiscHelpers.startSubscriptionActivity(this);
        }
        if (id == R.id.action_about) {
            DialogUtils.showAbout(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only for request code 2 when the first permission was granted, retrying the pending
        // work on a background thread.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new PermissionRetryTask(OcrActivity.this, 1));
                executor.shutdown();
            } catch (RuntimeException ignore) {
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (imageUri != null) {
            // Posting to the spinner queues the runnable on the UI thread after pending view work,
            // and only when an image URI exists.
            modeSpinner.post(new DelayedRunnable(this, 1));
        }
    }

    @Override
    public final void onStop() {
        // Speech stops and all three task fields are cancelled whenever the screen leaves view.
        SpeechHelper.stop();
        if (preparationTask != null) {
            preparationTask.cancel();
        }
        if (analysisTask != null) {
            analysisTask.cancel();
        }
        if (translationTask != null) {
            translationTask.cancel();
        }

        super.onStop();
    }

    // Image parser using local engine
    public static void runOcr(OcrActivity context, Bitmap bitmap) {
        // Shared with both listeners; slot 0 holds the status text they start from.
        String[] result = {"", ""};
        try {
            context.statusView.setText(R.string.app_processing);
            context.progressBar.setVisibility(View.VISIBLE);
            context.loadingIcon.setVisibility(View.VISIBLE);
            TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
            // Rotation 0 hands the bitmap to the recognizer as it is.
            InputImage inputImage = InputImage.fromBitmap(bitmap, 0);
            result[0] = context.getResources().getString(R.string.app_ocr_loading);

            StringBuilder stringBuilder = new StringBuilder();
            // Processing is asynchronous: this method returns at once and the success or failure
            // listener handles the outcome and the UI.
            recognizer.process(inputImage).addOnSuccessListener(new OcrSuccessListener(context, stringBuilder, result)).addOnFailureListener(new OcrFailureListener(context, result, false));
        } catch (Throwable e) {
            // Setup failures hide the progress indicators, clear the shared text and show the
            // processing error, plus the neural hint when showHint is set.
            context.progressBar.setVisibility(View.GONE);
            context.loadingIcon.setVisibility(View.GONE);
            recognizedText = "";
            result[0] = context.getResources().getString(R.string.app_ocr_error_process);
            if (showHint) {
                context.resultView.setText(result[0] + "\n\n" + context.getResources().getString(R.string.app_ocr_success_neural));
            } else {
                context.resultView.setText(result[0]);
            }
            AppStorageUtils.appendErrorLogAsync(context, "OcrActivity", "OCR Engine Error.\n");
        }
    }

    /**
     * Cancels running tasks and clears the shared recognition state and UI so the next image
     * starts fresh; targetLanguage and autoTranslate are kept.
     */
    public final void resetState() {
        if (preparationTask != null) {
            preparationTask.cancel();
        }
        if (analysisTask != null) {
            analysisTask.cancel();
        }
        if (translationTask != null) {
            translationTask.cancel();
        }
        showHint = false;
        speechLocale = Locale.getDefault();
        resultView.setText("");
        resultView.setVisibility(View.GONE);
        statusView.setText(getResources().getString(R.string.app_state_loading));
        if (imageMode == 2) {
            modeIcon.setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.icloud));
        } else if (imageMode == 3) {
            modeIcon.setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.igcloud));
        } else {
            modeIcon.setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.iimages));
        }
        recognizedText = "";
        translated = false;
        System.gc();
    }

    /**
     * Synchronized on the activity, so two callers cannot interleave the read and rewrite of
     * recognizedText.
     */
    public final synchronized boolean translateText() {
        if (!recognizedText.isEmpty()) {
            try {
                String[] langs = getResources().getStringArray(R.array.langs);
                // The preferred index picks an entry from the langs array; an index out of range
                // throws and is handled as a failed translation.
                targetLanguage = langs[PrefsHelper.prefs(this).getInt(getResources().getString(R.string.iat_target_language), 0)].trim();
                if (targetLanguage.isEmpty()) {
                    // A blank entry means the device language, for example "en".
                    targetLanguage = Locale.getDefault().getLanguage().toLowerCase();
                }
                TranslationResult result = MiscHelpers.translateText(targetLanguage, recognizedText);
                String translatedText = result.text;
                if (!translatedText.isEmpty() && result.success) {
                    // For original "Hola" and translation "Hello" the text becomes "Hello", a
                    // blank line, the dash separator, the translated-by label, a blank line, then
                    // "Hola".
                    recognizedText = translatedText + "\n\n--------------------------------\n" + getResources().getString(R.string.app_translated_by) + "\n\n" + recognizedText;
                    translated = true;
                } else {
                    translated = false;
                }
            } catch (Throwable tre) {
                translated = false;
                AppStorageUtils.logMessage("OcrActivity", "Translation Engine Not Ready.", OcrActivity.this, null, false);
                // On failure a DelayedRunnable with argument 0 is posted to the UI thread.
                runOnUiThread(new DelayedRunnable(this, 0));
            }
        }
        // With empty text nothing changes and the previous translated value is returned.
        return translated;
    }
}
