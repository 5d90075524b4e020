/*
 * Runs text recognition over the image files of a user-chosen document folder, one file at a time,
 * then reports or exports the collected text. onActivityResult starts an ActivityTask and stores
 * its id in the static batchId. loadBatch filters the folder down to images. For each decoded
 * bitmap it adds a BatchItem, starts recognizeText and waits on lock until checkCompletion clears
 * waitingForResult. checkCompletion compares item states and failedFiles with totalFiles and
 * finishes the batch once every file is settled. Batch state lives in static fields shared across
 * threads, and the id checks drop work from older batches.
 */
package tk.lorratro.iatext;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityUtils;
import unnamed.AppState;
import unnamed.AppStorageUtils;
import unnamed.DocumentsHelper;
import unnamed.BackPressedCallback;
import unnamed.BatchItem;
import unnamed.ActivityTask;
import unnamed.DialogCancelListener;
import unnamed.DialogOkListener;
import unnamed.DialogUtils;
import unnamed.DrawerToggle;
import unnamed.ExportTask;
import unnamed.ExtraTask;
import unnamed.FinishRunnable;
import unnamed.ItemClickListener;
import unnamed.ItemLongClickListener;
import unnamed.LifecycleHooks;
import unnamed.MiscHelpers;
import unnamed.NoFilesRunnable;
import unnamed.PrefsHelper;
import unnamed.RecognitionFailureListener;
import unnamed.RecognitionSuccessListener;
import unnamed.ResourceList;
import unnamed.ResultAdapter;
import unnamed.DocumentFileWrapper;
import unnamed.TranslateTask;
import unnamed.TranslationErrorRunnable;
import unnamed.TranslationResult;
import unnamed.ViewClickListener;

public class BatchActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Monitor for the handoff between the loading thread and completion checks. waitingForResult is
     * only set and cleared while holding it.
     */
    public static final Object lock = new Object();
    /**
     * Summary text that gates the save-summary and export actions; while it is null or empty, both
     * only show a toast.
     */
    public static String resultText = "";
    public static String targetLanguage = "";
    public static Uri batchUri;
    public static TextToSpeech speech;
    /**
     * Holds only the read and write grant bits from the folder pick, and is reused to release the
     * persisted permission in onDestroy.
     */
    public static int uriFlags;
    /**
     * Number of plain files found in the folder; every one must end up succeeded, failed or
     * counted in failedFiles before the batch finishes.
     */
    public static int totalFiles;
    /**
     * Counts the images that decoded and were handed to recognition.
     */
    public static int processedFiles;
    /**
     * Counts files dropped before recognition: not a file, no image MIME type, no bitmap, or a
     * thrown error.
     */
    public static int failedFiles;
    /**
     * Cleared by the first checkCompletion that finds nothing remaining, so the counted
     * finishTasks call happens at most once while it stays false.
     */
    public static boolean completionPending = true;
    public static boolean ttsReady;
    /**
     * Id of the batch started last; checkCompletion ignores calls that carry any other id.
     */
    public static long batchId;
    public static boolean batchLoadFailed;
    public static boolean busyFlag;
    public static boolean paused;
    public static boolean waitingForResult;
    public static boolean cancelled;
    public ResourceList taskManager;
    public ActivityTask batchTask;
    public TranslateTask translateTask;
    public ExtraTask extraTask;
    /**
     * Item whose text translateResult reads and replaces.
     */
    public BatchItem currentItem;
    public final ViewClickListener clickListener = new ViewClickListener(this, 1);
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView statusView;
    public ImageView modeIcon;
    public ImageView loadingIcon;
    public ListView resultList;
    public ResultAdapter adapter;
    public Button retryButton;
    public TextView detailView;
    public ArrayList pendingItems;
    /**
     * One BatchItem for each image that decoded, in folder order; checkCompletion counts their
     * states, and the export report prints each label and text.
     */
    public ArrayList resultItems;
    public PowerManager.WakeLock wakeLock;

    /**
     * Processes the folder serially: after each image is handed to recognition, the loop waits for
     * that file's completion before loading the next, so recognitions run one after another. The
     * counters are reset first so that they describe only this run.
     */
    public static void loadBatch(BatchActivity activity, long batchId, Uri batchUri) {
        if(batchUri != null) {
            try {
                totalFiles = 0;
                processedFiles = 0;
                failedFiles = 0;
                DocumentFileWrapper folder = DocumentFileWrapper.fromTreeUri(activity, batchUri);
                DocumentFileWrapper[] entries = folder.listFiles();
                ArrayList imageFiles = new ArrayList(entries.length);

                // Only plain files are kept; subfolders are not entered.
                for(DocumentFileWrapper entry : entries) {
                    if(entry.isFile()) {
                        imageFiles.add(entry);
                    }
                }

                // An empty folder, or one holding only subfolders, ends the batch with zero
                // counts; the message is posted only while the activity is alive.
                if(imageFiles.isEmpty()) {
                    if(AppState.isAlive(activity)) {
                        activity.runOnUiThread(new NoFilesRunnable(activity, 0));
                        AppStorageUtils.appendErrorLogAsync(activity, "BatchActivity", "Cannot load any file in the specified path.\n");
                    }
                    activity.finishTasks(0, 0);
                } else {
                    totalFiles = imageFiles.size();
                    activity.resultItems = new ArrayList(totalFiles);
                    activity.pendingItems = new ArrayList(totalFiles);

                    for(int i = 0; i < totalFiles; ++i) {
                        try {
                            DocumentFileWrapper entry = (DocumentFileWrapper)imageFiles.get(i);
                            if(!entry.isFile()) {
                                ++failedFiles;
                            } else {
                                // The MIME type comes from the document provider; a directory type
                                // is treated like a missing one so the check below rejects it.
                                String mime = DocumentsHelper.queryDocumentColumn(entry.context, entry.uri, "mime_type");
                                if("vnd.android.document/directory".equals(mime)) {
                                    mime = null;
                                }

                                // Keeps only top-level image types: "image/png" splits to "image"
                                // and passes, while "application/pdf" or a null type is counted as
                                // failed.
                                if(mime == null || !mime.split("/")[0].equals("image")) {
                                    ++failedFiles;
                                } else {
                                    // A null bitmap means the file could not be decoded, so it is
                                    // counted as failed instead of being recognized.
                                    Bitmap bitmap = AppStorageUtils.loadScaledBitmap(activity, entry.uri, ActivityUtils.getImageSize(activity), false);

                                    if(bitmap != null) {
                                        synchronized(lock) {
                                            try {
                                                ++processedFiles;
                                                // The number passed is the 1-based position among
                                                // plain files, so skipped files leave gaps: if
                                                // position 2 is not an image, the next item still
                                                // gets 3.
                                                BatchItem item = new BatchItem(activity, i + 1, batchId, entry);
                                                activity.resultItems.add(item);
                                                // Set while lock is held and before recognition
                                                // starts, so a completion check, whether on this
                                                // thread after a synchronous failure or on another
                                                // one, clears it before the wait below.
                                                waitingForResult = true;
                                                activity.recognizeText(batchId, item, bitmap);

                                                // Wait until checkCompletion releases this file
                                                while(waitingForResult) {
                                                    lock.wait();
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        ++failedFiles;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            ++failedFiles;
                        }
                    }

                    // This final check covers batches where every file failed before recognition,
                    // so recognizeText never ran for any of them; with failedFiles equal to
                    // totalFiles it finishes with zero successes.
                    activity.checkCompletion(batchId);
                }
            } catch (Throwable e) {
                activity.finishTasks(0, 0);
                AppStorageUtils.appendErrorLogAsync(activity, "BatchActivity", "Batch initialization fail.\n");
            }
        } else {
            // Without a chosen folder, the batch ends at once with zero counts.
            activity.statusView.setText(R.string.no_folder);
            activity.finishTasks(0, 0);
        }
    }

    /**
     * Translates currentItem's text into the configured language. On success it replaces that text
     * with the translation, an attribution line and the original. It holds the activity's monitor,
     * the same one checkCompletion uses, so the two never run at the same time.
     */
    public static void translateResult(BatchActivity activity, long batchId) {
        synchronized(activity) {
            String input = activity.currentItem.text;
            if (input.isEmpty()) {
                return;
            }

            try {
                // The preference stores an index into R.array.langs. A blank entry there falls
                // back to the device locale, for example "en" on an English device. An
                // out-of-range index throws and takes the error path below.
                targetLanguage = activity.getResources().getStringArray(R.array.langs)[PrefsHelper.prefs(activity)
                        .getInt(activity.getResources().getString(R.string.iat_target_language), 0)].trim();
                if(targetLanguage.isEmpty()) {
                    targetLanguage = Locale.getDefault().getLanguage().toLowerCase();
                }

                TranslationResult result = MiscHelpers.translateText(targetLanguage, input);
                String translation = result.text;
                // An empty translation or an unsuccessful result leaves the item's text unchanged.
                if (!translation.isEmpty()) {
                    if(result.success) {
                        String translated = translation + "\n\n--------------------------------\n" + activity.getResources().getString(R.string.app_translated_by) + "\n\n" + input;
                        // Both writes are skipped when currentItem belongs to another batch, so a
                        // late translation cannot overwrite a newer batch's item.
                        if(activity.currentItem.batchId == batchId) {
                            activity.currentItem.text = translated;
                        }

                        if(activity.currentItem.batchId == batchId) {
                            activity.currentItem.translated = true;
                        }
                    }
                }
            } catch (Throwable e) {
                AppStorageUtils.appendErrorLogAsync(activity, "BatchActivity", "Translation Engine Not Ready.\n");
                activity.runOnUiThread(new TranslationErrorRunnable(activity, 1));
            }
        }
    }

    /**
     * Ends a batch from any thread: the UI update with the success and failure counts is posted to
     * the main thread, and the wake lock is released here if it is still held.
     */
    public final void finishTasks(int succeeded, int failed) {
        this.runOnUiThread(new FinishRunnable(this, succeeded, failed));
        if(this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 3 && resultCode == RESULT_OK) {
            if(data != null) {
                batchUri = data.getData();
                // Keeps only the read and write grant bits, the only modes
                // takePersistableUriPermission accepts.
                uriFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // A failure to persist access is logged but does not stop the batch from starting.
                try {
                    this.getContentResolver().takePersistableUriPermission(batchUri, uriFlags);
                } catch (Throwable e) {
                    AppStorageUtils.appendErrorLogAsync(this, "R8", "Persistent permission take error\n");
                }

                // A second pick while a batch is still running is refused, so two loaders never
                // share the static counters.
                if(batchUri == null || this.isBusy()) {
                    AppStorageUtils.appendErrorLogAsync(this, "BatchActivity", "Double async invocation.\n");
                } else {
                    // Construction errors are logged instead of propagating out of the activity
                    // callback.
                    try {
                        batchTask = new ActivityTask(this, 2);
                    } catch (Throwable e) {
                        AppStorageUtils.logTaskError("BatchActivity", this, e);
                    }

                    if(taskManager != null && batchTask != null) {
                        // The task starts and its new id is read under the task's monitor, so the
                        // worker sees batchId set. Completion checks compare against it to ignore
                        // work from older batches.
                        synchronized(batchTask) {
                            taskManager.add(batchTask);
                            batchId = batchTask.requestId;
                        }
                    } else {
                        AppStorageUtils.appendErrorLogAsync(this, "BatchActivity", "Null batch task.\n");
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so its changes are in place before any
        // view is inflated.
        ActivityUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_batch);
        this.getIntent().getIntExtra("batchModeExtra", -1);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = this.findViewById(R.id.drawer_layout);
        DrawerToggle toggle = new DrawerToggle(
                this,
                drawerLayout,
                toolbar
        );
        drawerLayout.a(toggle);
        toggle.syncState();
        ((NavigationView)this.findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        this.progressBar = this.findViewById(R.id.progressBar);
        this.titleView = this.findViewById(R.id.headerText);
        this.statusView = this.findViewById(R.id.statusText);
        this.statusView.setOnClickListener(this.clickListener);
        this.modeIcon = this.findViewById(R.id.modeIcon);
        this.loadingIcon = this.findViewById(R.id.loadingIcon);
        this.resultList = this.findViewById(R.id.resultList);
        this.resultList.setOnItemClickListener(new ItemClickListener(this));
        this.resultList.setOnItemLongClickListener(new ItemLongClickListener(this));
        ((FloatingActionButton)this.findViewById(R.id.goButton)).setOnClickListener(new ViewClickListener(this, 0));
        this.retryButton = this.findViewById(R.id.retryButton);
        this.detailView = this.findViewById(R.id.detailView);
        // Created last; onActivityResult starts no batch while this is null.
        this.taskManager = new ResourceList();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Skips inflating the menu when the view is rendered in a layout editor preview.
        if(!this.findViewById(android.R.id.content).getRootView().isInEditMode()) {
            this.getMenuInflater().inflate(R.menu.batch, menu);
        }

        this.getOnBackPressedDispatcher().a(this, new BackPressedCallback(this, 0));
        return true;
    }

    @Override
    public final void onDestroy() {
        // Releases the persisted folder access and cancels each task before super.onDestroy, then
        // shuts down the shared text-to-speech engine and ignores any error from that.
        Uri uri = batchUri;
        if(uri != null) {
            AppStorageUtils.releasePersistedPermission(this, uriFlags, uri);
        }

        if(batchTask != null) {
            batchTask.cancel();
        }

        if(translateTask != null) {
            translateTask.cancel();
        }

        if(extraTask != null) {
            extraTask.cancel();
        }

        if(taskManager != null) {
            taskManager.release();
        }

        super.onDestroy();

        try {
            if(speech != null) {
                speech.shutdown();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.nav_section:
                AppState.openSection(this);
                break;
            case R.id.nav_single:
                // Opens the single-image screen with an explicitly null image path extra.
                Intent intent = new Intent(this, OcrActivity.class);
                intent.putExtra("imagePathExtra", (Parcelable)null);
                this.startActivity(intent);
                break;
            case R.id.nav_info:
                AppState.openInfo(this);
        }

        ((DrawerLayout)this.findViewById(R.id.drawer_layout)).d();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Settings does not return, so the checks below still run for this id; none of them match
        // it.
        if(id == R.id.action_settings) {
            MiscHelpers.startHomeActivity(this, false);
        }

        if(id == R.id.action_save_summary) {
            String currentText = resultText;
            // Saving a summary needs a non-empty resultText, no running batch and an interactive
            // state; otherwise a toast is shown if the activity is alive.
            if (currentText == null || currentText.isEmpty() || this.isBusy() || !AppState.isInteractive()) {
                if (AppState.isAlive(this)) {
                    Toast.makeText(this, R.string.summary_nothing, Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                TextView textView = new TextView(this);
                textView.setText(this.getResources().getString(R.string.summary_prompt));
                EditText editText = new EditText(this);
                LinearLayout layout = new LinearLayout(this);
                layout.setPadding(20, 20, 20, 20);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(textView);
                layout.addView(editText);
                builder.setView(layout);
                builder.setTitle(this.getResources().getString(R.string.summary_title));
                // The OK listener receives the EditText that holds the entered text.
                builder.setPositiveButton("Ok", new DialogOkListener(this, editText))
                        .setNegativeButton(this.getResources().getString(R.string.cancel), new DialogCancelListener());
                builder.show();
            }
        }

        if(id == R.id.action_export) {
            String currentText = resultText;
            if (currentText == null || currentText.isEmpty() || this.isBusy()) {
                if (AppState.isAlive(this) && AppState.isInteractive()) {
                    Toast.makeText(this, R.string.export_nothing, Toast.LENGTH_LONG).show();
                }
            } else {
                // The report starts with the title, mode, folder path and resultText, then gives
                // each item's label and recognized text, separated by blank lines.
                StringBuilder textBuilder = new StringBuilder();
                if(this.resultItems != null && !this.resultItems.isEmpty()) {
                    textBuilder.append("■ ");
                    textBuilder.append(this.titleView.getText());
                    textBuilder.append("\n");
                    textBuilder.append(this.getResources().getString(R.string.report_mode));
                    textBuilder.append(": ");
                    textBuilder.append(this.getResources().getString(R.string.report_mode_batch));
                    textBuilder.append("\n");
                    textBuilder.append(this.getResources().getString(R.string.report_folder));
                    textBuilder.append(": ");
                    textBuilder.append(batchUri.getPath());
                    textBuilder.append("\n");
                    textBuilder.append(resultText);
                    textBuilder.append("\n\n\n\n");
                    Iterator iterator = this.resultItems.iterator();

                    while(iterator.hasNext()) {
                        BatchItem entry = (BatchItem) iterator.next();
                        textBuilder.append(this.getResources().getString(R.string.report_file));
                        textBuilder.append(": ");
                        textBuilder.append(entry.label);
                        textBuilder.append("\n\n");
                        textBuilder.append(this.getResources().getString(R.string.report_text));
                        textBuilder.append("\n\n");
                        textBuilder.append(entry.text);
                        textBuilder.append("\n\n\n\n");
                    }

                    String report = textBuilder.toString();
                    // With the iat_save_batch preference on, the report is written synchronously
                    // into the batch folder; a null result or any error shows the export-failed
                    // toast.
                    if (PrefsHelper.prefs(this).getBoolean(this.getResources().getString(R.string.iat_save_batch), false)) {
                        try {
                            if (AppStorageUtils.writeTimestampedResult(this, DocumentFileWrapper.fromTreeUri(this, batchUri), "iat_results", report) != null) {
                                DialogUtils.showMessage(this, this.getResources().getString(R.string.export_title), this.getResources().getString(R.string.export_saved));
                            } else if (AppState.isAlive(this) && AppState.isInteractive()) {
                                Toast.makeText(this, R.string.export_failed, Toast.LENGTH_LONG).show();
                            }
                        } catch (Throwable e) {
                            if (AppState.isAlive(this) && AppState.isInteractive()) {
                                Toast.makeText(this, R.string.export_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Otherwise the report goes to an ExportTask on a one-thread executor;
                        // shutdown still lets that queued task run, and then the thread ends.
                        ExecutorService executorService = Executors.newSingleThreadExecutor();
                        executorService.execute(new ExportTask(1, this, report));
                        executorService.shutdown();
                    }
                } else if (AppState.isAlive(this) && AppState.isInteractive()) {
                    Toast.makeText(this, R.string.export_nothing, Toast.LENGTH_LONG).show();
                }
            }
        }

        // Info and about consume the event; settings, summary, export and subscriptions fall
        // through to the superclass.
        if(id == R.id.action_info) {
            ActivityUtils.openMenuScreen(this);
            return true;
        } else {
            if(id == R.id.action_subscriptions) {
                MiscHelpers.startSubscriptionActivity(this);
            }

            if(id == R.id.action_about) {
                DialogUtils.showMenuDialog(this);
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 2 && grantResults.length > 0) {
            int firstResult = grantResults[0];
        }
    }

    @Override
    public final void onStop() {
        // The hook runs before super.onStop.
        LifecycleHooks.onActivityStop();
        super.onStop();
    }

    public final boolean isBusy() {
        // The batch counts as running while the progress bar is visible or
        // merely invisible, or while busyFlag is set.
        return this.progressBar.getVisibility() != View.GONE || busyFlag;
    }

    /**
     * Counts items in state 2 as succeeded and state 3 as failed, and finishes once these plus
     * failedFiles reach totalFiles. Example: 5 files, 2 rejected before recognition, 2 items in
     * state 2 and 1 in state 3 give remaining 5 - (2 + 1 + 2) = 0, so finishTasks(2, 1) runs.
     * Calls carrying an older batch id do nothing.
     */
    public final synchronized void checkCompletion(long currentBatchId) {
        if (currentBatchId == batchId) {
            // When every file failed before recognition, there are no items to count, and the
            // batch ends with all files reported as failed.
            if (failedFiles < totalFiles) {
                int succeeded = 0;
                int failed = 0;

                for (BatchItem item : (ArrayList<BatchItem>) this.resultItems) {
                    if (item.state == 2)    ++succeeded;
                    if (item.state == 3)    ++failed;
                }

                int remaining = totalFiles - (succeeded + failed + failedFiles);
                if (remaining == 0 && completionPending) {
                    completionPending = false;
                    this.finishTasks(succeeded, failed);
                }
            } else {
                this.finishTasks(0, totalFiles);
            }

            // Whatever the outcome, the waiting loader is released so that it can move on to its
            // next file.
            synchronized (lock) {
                try {
                    waitingForResult = false;
                    lock.notify();
                } catch (Throwable e) {
                }
            }
        }

    }

    /**
     * Marks the item as running (state 1) and passes the bitmap to an ML Kit text recognizer with
     * rotation 0. The result comes later through the success and failure listeners, which receive
     * this activity, the item and the batch id; the success listener also gets the StringBuilder.
     */
    public final void recognizeText(long currentBatchId, BatchItem item, Bitmap bitmap) {
        long itemBatchId = item.batchId;

        try {
            // The item's state is changed only when it belongs to the batch being checked.
            if (itemBatchId == currentBatchId) {
                item.state = 1;
            }

            TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
            InputImage image = InputImage.fromBitmap(bitmap, 0);
            StringBuilder textBuilder = new StringBuilder();
            recognizer.process(image)
                    .addOnSuccessListener(new RecognitionSuccessListener(this, textBuilder, item, currentBatchId))
                    .addOnFailureListener(new RecognitionFailureListener(this, item, currentBatchId));
        } catch (Throwable e) {
            // If setting up recognition throws, the item is marked failed and completion is
            // checked at once on this thread. The loader already holds lock, so the reentrant lock
            // acquisition in checkCompletion clears waitingForResult before the loader would wait.
            if (itemBatchId == currentBatchId) {
                item.state = 3;
            }

            this.checkCompletion(currentBatchId);
        }

    }
}
