/*
 * Exercises BatchActivity end to end under Robolectric. pick clicks the go button, answers request
 * 3 with a folder tree Uri and waits until the screen is no longer busy; the tests then check the
 * status line, the result list, item clicks, translation, report export and summary saving. Images
 * come from OcrActivityTest.png, and until comes from the same class, so any wait that never ends
 * fails the test.
 */
package tk.lorratro.iatext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tk.lorratro.iatext.OcrActivityTest.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.LinearLayout;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import servers.TranslationServer;
import unnamed.AppStorageUtils;
import unnamed.BatchItem;
import unnamed.PrefsHelper;
import unnamed.TestStorage;

@RunWith(RobolectricTestRunner.class)
public class BatchActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The picker's answer for the folder (request 3) after a click on the button.
    static BatchActivity run(Uri folder) throws InterruptedException {
        // Builds the activity through setup() so it is created, started and resumed before the
        // button is clicked.
        return pick(Robolectric.buildActivity(BatchActivity.class).setup().get(), folder);
    }

    static BatchActivity pick(BatchActivity screen, Uri folder) throws InterruptedException {
        // The click must start the folder picker for result with request code 3 before the answer
        // is delivered.
        screen.findViewById(R.id.goButton).performClick();
        assertEquals(3, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // Clears the picker intent so later checks of started activities see only what follows the
        // answer.
        shadowOf(screen).clearNextStartedActivities();
        // Read and write grant flags are set as a real tree picker would grant them, before the
        // result is delivered by hand.
        screen.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(folder)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // until fails the test if the batch is still busy after its time limit.
        until(() -> !screen.isBusy());
        return screen;
    }

    static String latestFile(File folder, String prefix) throws Exception {
        // Returns the first file in listing order whose name starts with the prefix, read as
        // UTF-8, or null if none matches.
        for (File file : folder.listFiles()) {
            if (file.getName().startsWith(prefix)) return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        }
        return null;
    }

    @Test
    public void recognizesAFolderAndReportsIt() throws Exception {
        // Creates IAText/scans; the report later lands in scans and the summary in its parent,
        // IAText.
        File folder = tmp.newFolder("IAText", "scans");
        OcrActivityTest.png(new FileOutputStream(new File(folder, "a.png")), "the house is red");
        OcrActivityTest.png(new FileOutputStream(new File(folder, "b.png")), "GOOD MORNING");
        // A text file makes three files in all, so only two of three can be recognized.
        Files.write(new File(folder, "notes.txt").toPath(), "not an image".getBytes());
        BatchActivity screen = run(TestStorage.install(tmp.getRoot(), "IAText/scans"));
        // Status counts recognized images against every file in the folder: 2 PNGs out of 3 files.
        assertEquals("2 of 3 files recognized.", screen.statusView.getText().toString());
        assertEquals(2, screen.adapter.getCount());
        BatchItem first = screen.adapter.getItem(0);
        assertTrue(first.text.contains("house is red") && screen.adapter.getItem(1).text.contains("GOOD MORNING"));

        // Item click: its image on the one-image screen; status click: the summary read aloud.
        screen.resultList.performItemClick(null, 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The one-image screen gets the item's file Uri under imagePathExtra.
        assertEquals(screen.adapter.getItem(1).file.uri, open.getParcelableExtra("imagePathExtra"));
        screen.statusView.performClick();
        // Fires the engine's init callback by hand with SUCCESS before the last spoken text is
        // checked.
        shadowOf(BatchActivity.speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(BatchActivity.resultText, shadowOf(BatchActivity.speech).getLastSpokenText());

        // Long click: the item translated.
        PrefsHelper.prefs(screen).edit().putInt("iat_target_language", 2).putString("iat_translation_server", TranslationServer.start()).commit();
        screen.resultList.getOnItemLongClickListener().onItemLongClick(screen.resultList, null, 0, 0);
        // Waits for the item's translated flag, which is set after the reply comes back.
        until(() -> first.translated);
        // The item's text is replaced by the Spanish translation of "the house is red".
        assertTrue(first.text.startsWith("La casa es roja"));

        // The report: into the folder when the setting is on, else shared.
        PrefsHelper.prefs(screen).edit().putBoolean("iat_save_batch", true).commit();
        // With iat_save_batch on, the report is written as an iat_results_ file in the scanned
        // folder.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        String report = latestFile(folder, "iat_results_");
        // The report holds the summary, the translated first item and the untranslated second
        // item.
        assertTrue(report.contains(BatchActivity.resultText) && report.contains("La casa es roja") && report.contains("GOOD MORNING"));
        PrefsHelper.prefs(screen).edit().putBoolean("iat_save_batch", false).commit();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        // Export with the setting off starts the share chooser asynchronously, hence the wait.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The shared text inside the chooser must match the saved report exactly.
        assertEquals(report, ((Intent) shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The summary, saved in the app folder under the typed name.
        AppStorageUtils.saveFolderSelection(screen, TestStorage.install(tmp.getRoot(), ""), -1, false);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_summary));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1)).setText("week");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> screen.getString(R.string.result_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The saved file starts with the typed name plus an underscore and holds only the summary.
        assertEquals(BatchActivity.resultText, latestFile(folder.getParentFile(), "week_"));
    }

    @Test
    public void anEmptyFolderSaysSo() throws Exception {
        // The folder exists but holds no files at all.
        tmp.newFolder("empty");
        BatchActivity screen = run(TestStorage.install(tmp.getRoot(), "empty"));
        assertEquals(screen.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
        // Zero files gives "0 of 0", not an error text.
        assertEquals("0 of 0 files recognized.", screen.statusView.getText().toString());
        // The menu is created first, so export is chosen from a built menu.
        screen.onCreateOptionsMenu(new RoboMenu(screen));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        // With no results, export only shows the export_nothing toast.
        assertEquals(screen.getString(R.string.export_nothing), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.nav_single).performClick();
        assertEquals(OcrActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back from the batch screen finishes it.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFolderWithNoImageEndsAfterAnotherBatch() throws Exception {
        // One folder has a single image; the other has two files that are not images.
        File images = tmp.newFolder("images"), others = tmp.newFolder("others");
        OcrActivityTest.png(new FileOutputStream(new File(images, "a.png")), "the house is red");
        Files.write(new File(others, "a.txt").toPath(), "not an image".getBytes());
        Files.write(new File(others, "b.pdf").toPath(), "%PDF-1.4".getBytes());
        BatchActivity screen = Robolectric.buildActivity(BatchActivity.class).setup().get();
        // Four rounds on the same screen show a folder without images still ends its batch and the
        // counts do not carry over: 1 of 1, then 0 of 2.
        for (int i = 0; i < 4; i++) {
            pick(screen, TestStorage.install(tmp.getRoot(), "images"));
            assertEquals("1 of 1 files recognized.", screen.statusView.getText().toString());
            pick(screen, TestStorage.install(tmp.getRoot(), "others"));
            assertEquals("0 of 2 files recognized.", screen.statusView.getText().toString());
        }
    }
}
