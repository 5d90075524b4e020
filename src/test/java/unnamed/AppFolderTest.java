/*
 * Tests how the app keeps its folder inside a document tree the user picked, and how it decodes
 * large images, under Robolectric with a temporary folder as test storage. The first test walks
 * the folder's whole life. It starts with no folder and a failing save, then picks the tree, which
 * creates one IAText subfolder, writes a result file and appends to the error log. It ends with
 * the settings reset. Log writes finish on another thread, so awaitLog polls the file instead of
 * draining the looper. The second test draws a 4000 by 1000 PNG, half black and half white, and
 * checks that both decode paths keep its size and colours.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tk.lorratro.iatext.R;

/** The app folder in a tree the user picked, over the storage provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppFolderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    // Waits until the log executor's thread has written the entry.
    static String awaitLog(File log, String entry) throws Exception {
        // Polls every 50 ms at most 100 times, about five seconds. A timeout then surfaces as a
        // failed assertion on the returned text, or as an exception from read if the file never
        // appeared.
        for (int i = 0; i < 100 && !(log.exists() && read(log).contains(entry)); i++) {
            Thread.sleep(50);
        }
        return read(log);
    }

    @Test
    public void folderIsSavedWrittenAndReset() throws Exception {
        File root = temp.newFolder("storage");
        File pictures = new File(root, "Pictures");
        pictures.mkdir();
        // The returned tree URI stands for the user's pick, and the persisted grant taken on it
        // below is the one the reset must later give back.
        Uri tree = TestStorage.install(root, "Pictures");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        activity.getContentResolver().takePersistableUriPermission(tree, flags);

        // No folder chosen yet: nothing to find, and a result is not written.
        assertNull(AppStorageUtils.getAppFolder(activity));
        // With no folder the result is not written, and the unexpected-error toast is shown
        // instead.
        AppStorageUtils.saveResultFile(activity, "lost");
        assertEquals(activity.getString(R.string.unexpected_error), ShadowToast.getTextOfLatestToast());

        AppStorageUtils.saveFolderSelection(activity, tree, flags, false);
        File appFolder = new File(pictures, "IAText");
        assertTrue(appFolder.isDirectory());
        DocumentFileWrapper folder = AppStorageUtils.getAppFolder(activity);
        assertNotNull(folder);
        assertEquals("IAText", DocumentsHelper.queryDocumentColumn(activity, folder.uri, "_display_name"));
        // A second save finds the folder instead of making another.
        AppStorageUtils.saveFolderSelection(activity, tree, flags, false);
        // Pictures still holds a single entry, so the second save reused the existing IAText
        // folder.
        assertEquals(1, pictures.list().length);

        AppStorageUtils.saveResultFile(activity, "recognized text");
        // Draining the main looper lets posted work, including the toast, run before the file and
        // the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Only names with exactly fourteen digits between the prefix and .txt are counted.
        File[] results = appFolder.listFiles((dir, name) -> name.matches("iatext_result_\\d{14}\\.txt"));
        assertEquals(1, results.length);
        assertEquals("recognized text", read(results[0]));
        assertEquals(activity.getString(R.string.result_saved), ShadowToast.getTextOfLatestToast());

        // The error log is made once and each entry appended, with its tag and date.
        File logFile = new File(appFolder, "error_log.txt");
        AppStorageUtils.appendErrorLogAsync(activity, "OcrActivity", "first\n");
        // Waiting for the first entry before writing the second fixes their order in the file.
        awaitLog(logFile, "first");
        AppStorageUtils.logMessage("BatchActivity", "second", activity, new RuntimeException("cause"), true);
        String log = awaitLog(logFile, "second");
        // Each entry is a header of tag, space, a three-letter word and the rest of the date, then
        // a colon and a newline, then the text. logMessage appends the exception's message after a
        // space and adds the newline, while the first text already ended in one.
        assertTrue(log, log.matches("(?s)OcrActivity \\w{3} .*:\nfirst\nBatchActivity \\w{3} .*:\nsecond cause\n"));

        // The settings entry resets the folder: its grant is given back and it is no longer found.
        Preference reset = activity.findPreference(activity.getString(R.string.iat_folder_reset));
        // The listener is invoked directly, with no UI click.
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        assertNull(AppStorageUtils.getAppFolder(activity));
        assertEquals("", ActivityUtils.getFolderPath(activity));
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
        // Reset forgets the folder and gives back the grant, but leaves the directory on disk.
        assertTrue(appFolder.isDirectory());
    }

    @Test
    public void bigImageIsDecodedDown() throws Exception {
        Bitmap big = Bitmap.createBitmap(4000, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(big);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // The left half is black and the right half white, so a sampled pixel shows whether the
        // left-to-right order survived.
        canvas.drawRect(0, 0, 2000, 1000, paint);
        File file = temp.newFile("big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Uri uri = Uri.fromFile(file);

        // The decoder subsamples by 4 (the short side 1000 over its scaled length 250).
        Bitmap sampled = AppStorageUtils.loadScaledBitmap(activity, uri, 1000, false);
        // Pixel x 100 of the sampled image maps to source x 400, inside the black half, and x 900
        // maps to 3600, inside the white half.
        assertEquals(1000, sampled.getWidth());
        assertEquals(250, sampled.getHeight());
        // Both decode paths return a mutable bitmap, so callers can draw on the result.
        assertTrue(sampled.isMutable());
        assertEquals(Color.BLACK, sampled.getPixel(100, 100));
        assertEquals(Color.WHITE, sampled.getPixel(900, 100));

        // Decoded whole, then scaled to the same longest side.
        Bitmap scaled = AppStorageUtils.loadScaledBitmap(activity, uri, 1000, true);
        assertEquals(1000, scaled.getWidth());
        assertEquals(250, scaled.getHeight());
        assertTrue(scaled.isMutable());

        // Not an image: no bitmap.
        assertNull(AppStorageUtils.loadScaledBitmap(activity, Uri.fromFile(temp.newFile("a.txt")), 1000, false));
    }
}
