/*
 * Drives OcrActivity under Robolectric: reading a given image, gallery, camera and address input,
 * translation, the cloud mode with a subscription, and the menu and drawer. until polls the main
 * looper and fails the test if a condition never holds, and png draws text to PNG files that the
 * recognition reads back. Results are checked through the static recognizedText and tts fields,
 * the result view and what the screen starts. imageMode is static and survives between screens, so
 * each test first sets it back to 0.
 */
package tk.lorratro.iatext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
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
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import servers.TranslationServer;
import servers.VisionServer;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class OcrActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of idle plus a 20 ms sleep, about thirty seconds, before the final
        // assertion.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    // The words drawn large, dark on white, as PNG.
    static void png(OutputStream out, String words) throws IOException {
        // Width grows 30 px per character plus 80 px of margin: "HELLO WORLD", 11 characters,
        // gives 410 × 140.
        Bitmap bitmap = Bitmap.createBitmap(80 + 30 * words.length(), 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(50);
        // The baseline at 90 leaves room above for 50 px text inside the 140 px height.
        canvas.drawText(words, 40, 90, paint);
        // Quality has no effect for lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed here, so callers pass a stream and do not close it themselves.
        out.close();
    }

    Uri image(String words) throws IOException {
        // Each call writes a new temporary file and returns its file: Uri.
        File file = tmp.newFile();
        png(new FileOutputStream(file), words);
        return Uri.fromFile(file);
    }

    // A new process starts in the first mode.
    @Before
    public void firstMode() {
        // Without this, a mode picked in an earlier test would carry over into the next screen.
        OcrActivity.imageMode = 0;
    }

    static OcrActivity start(Uri image) {
        // A null image starts the screen without an image to read.
        return Robolectric.buildActivity(OcrActivity.class, new Intent().putExtra("imagePathExtra", image)).setup().get();
    }

    static String text(OcrActivity screen) {
        return screen.resultView.getText().toString();
    }

    @Test
    public void readsTheGivenImageThenSpeaksSharesAndCopiesIt() throws Exception {
        OcrActivity screen = start(image("HELLO WORLD"));
        // Waits on the static recognized text, filled once recognition finishes.
        until(() -> OcrActivity.recognizedText.contains("HELLO WORLD"));
        // Success shows app_ocr_success in the status and the full text in the result view.
        assertEquals(screen.getString(R.string.app_ocr_success), screen.statusView.getText().toString());
        assertEquals(OcrActivity.recognizedText, text(screen));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_read));
        // The init callback is fired by hand with SUCCESS before the spoken text is checked.
        shadowOf(OcrActivity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(OcrActivity.recognizedText, shadowOf(OcrActivity.tts).getLastSpokenText());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Share starts the chooser asynchronously, hence the wait.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text may have a prefix but must end with the recognized text.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(OcrActivity.recognizedText));

        // A click on the result copies it to the clipboard.
        screen.resultView.performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals(OcrActivity.recognizedText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A long click is handled (returns true) and opens the share chooser.
        assertTrue(screen.resultView.performLongClick());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        // A missing image shows the load error, and an empty text is not shared.
        OcrActivity missing = start(Uri.fromFile(new File(tmp.getRoot(), "none.png")));
        // Only the string resource is read from the first screen; the toast comes from the failed
        // load.
        until(() -> screen.getString(R.string.analysis_error).equals(ShadowToast.getTextOfLatestToast()));
        missing.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals(screen.getString(R.string.app_empty), ShadowToast.getTextOfLatestToast());
        // Nothing is started when there is no text to share.
        assertNull(shadowOf(missing).getNextStartedActivity());

        // The mode chosen is kept: a new screen opens in it and reads the image it was given.
        missing.modeSpinner.setSelection(1);
        // Picking a mode updates the static imageMode, which a later screen reads.
        until(() -> OcrActivity.imageMode == 1);
        OcrActivity next = start(image("SECOND"));
        until(() -> OcrActivity.recognizedText.contains("SECOND"));
        // The new screen's spinner opens at the kept mode 1 and still reads its given image.
        assertEquals(1, next.modeSpinner.getSelectedItemPosition());
    }

    @Test
    public void takesImagesFromTheGalleryTheCameraAndAnAddress() throws Exception {
        // No image at start, so each source below is tested on an empty screen.
        OcrActivity screen = start(null);
        // With iat_image_edit on, a picked image goes to the crop editor before recognition.
        PrefsHelper.prefs(screen).edit().putBoolean("iat_image_edit", true).commit();
        screen.findViewById(R.id.goButton).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The go button starts a chooser around ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The gallery's answer goes through the crop editor first.
        screen.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(image("GALLERY")));
        // The crop editor is built from the intent the screen started, and its result is delivered
        // as request 69, the request code the uCrop library uses.
        UCropActivity editor = Robolectric.buildActivity(UCropActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).create().get();
        screen.onActivityResult(69, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        until(() -> OcrActivity.recognizedText.contains("GALLERY"));

        // The camera, once its permission is granted.
        PrefsHelper.prefs(screen).edit().putBoolean("iat_image_edit", false).commit();
        // Calls the listener directly for position 1, the camera mode, as a user pick would.
        screen.modeSpinner.getOnItemSelectedListener().onItemSelected(screen.modeSpinner, null, 1, 1);
        // Changing mode clears the result view.
        assertEquals("", text(screen));
        screen.findViewById(R.id.goButton).performClick();
        // Without the camera permission, the click starts the permission request with request code
        // 2.
        assertEquals(2, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivering the grant for request 2 lets the camera start.
        screen.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes the photo into the Uri the camera intent passed as "output", as a camera app
        // would.
        png(screen.getContentResolver().openOutputStream(camera.getParcelableExtra("output")), "CAMERA");
        // Request 9 comes back with null data, so the image is read from that output Uri.
        screen.onActivityResult(9, Activity.RESULT_OK, null);
        until(() -> OcrActivity.recognizedText.contains("CAMERA"));

        // Position 4 makes the image button ask for an address.
        screen.modeSpinner.getOnItemSelectedListener().onItemSelected(screen.modeSpinner, null, 4, 4);
        screen.imageButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(image("ADDRESS").toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> OcrActivity.recognizedText.contains("ADDRESS"));
    }

    @Test
    public void translatesWithTheCheckbox() throws Exception {
        OcrActivity screen = start(image("the house is red"));
        PrefsHelper.prefs(screen).edit().putInt("iat_target_language", 2).putString("iat_translation_server", "http://127.0.0.1:1/").commit();
        until(() -> OcrActivity.recognizedText.contains("house is red"));
        String original = text(screen);

        screen.translateCheckBox.performClick();
        // The failed attempt unchecks the box itself.
        until(() -> !screen.translateCheckBox.isChecked());
        assertEquals(screen.getString(R.string.translation_not_ready), ShadowToast.getTextOfLatestToast());
        // After the failure the result is left unchanged.
        assertEquals(original, text(screen));

        // A running local server makes the second attempt succeed.
        PrefsHelper.prefs(screen).edit().putString("iat_translation_server", TranslationServer.start()).commit();
        screen.translateCheckBox.performClick();
        // The translation comes first, then a blank line and a --- separator.
        until(() -> text(screen).startsWith("La casa es roja\n\n---"));
        // The original text stays at the end, after the translation.
        assertTrue(text(screen).endsWith(original));
    }

    @Test
    public void readsInTheCloudWithASubscription() throws Exception {
        // The level comes from the purchases check, with a purchase the billing stand-in is given.
        BillingClient.setTestPurchases(new Purchase(new ArrayList<>(Collections.singletonList("iat_text_monthly")), Purchase.PurchaseState.PURCHASED));
        // Running the subscription screen's check stores the monthly level.
        SubscriptionActivityTest.start();
        // Purchases are cleared again, so the cloud mode must rely on the level stored before.
        BillingClient.setTestPurchases();
        OcrActivity screen = start(null);
        PrefsHelper.prefs(screen).edit().putString("iat_vision_server", VisionServer.start()).commit();
        // Position 2 is the cloud mode; the vision server address was stored just before.
        screen.modeSpinner.getOnItemSelectedListener().onItemSelected(screen.modeSpinner, null, 2, 2);
        // The gallery answer (request 7) is delivered without the crop step, since iat_image_edit
        // is never turned on in this test.
        screen.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(image("CLOUD TEXT")));
        until(() -> text(screen).contains("CLOUD TEXT"));
        // The exact layout is the detected-language label, " en", a blank line, then the text and
        // a newline.
        assertEquals(screen.getString(R.string.app_detected_language) + " en\n\nCLOUD TEXT\n", text(screen));
        // The word boxes, drawn on the image shown.
        Bitmap shown = ((BitmapDrawable) screen.modeIcon.getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // png draws only dark text on white, so a pure red pixel can come only from the drawn
        // boxes.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.RED));
    }

    @Test
    public void menuDrawerAndBack() {
        OcrActivity screen = start(null);
        // The menu is built first, as at runtime, before items are chosen.
        screen.onCreateOptionsMenu(new RoboMenu(screen));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
        // The update item opens the batch screen.
        assertEquals(BatchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_subscriptions));
        assertEquals("tk.lorratro.iatext.SubscriptionActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        // About shows the about_text string in a dialog.
        assertEquals(screen.getString(R.string.about_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer();
        screen.findViewById(R.id.nav_share).performClick();
        // A drawer entry closes the drawer before acting.
        assertFalse(drawer.isDrawerOpen());
        // Share from the drawer opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());

        drawer.openDrawer();
        // The first back only closes the drawer.
        screen.onBackPressed();
        assertFalse(drawer.isDrawerOpen() || screen.isFinishing());
        // With the drawer closed, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
