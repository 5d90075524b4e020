/*
 * Drives HomeActivity under Robolectric through launch, shared and viewed images, options menu,
 * folder prompt and drawer. HomeActivity keeps its state in static fields, so reset clears them
 * and sets the test purchases and consent status before each test. start builds the screen from an
 * intent and settle idles the main looper until the progress bar is gone. Billing and consent
 * answers come from BillingClient.setTestPurchases and
 * ConsentInformation.setTestPrivacyOptionsRequirementStatus, which decide the paid and ad paths
 * checked.
 */
package tk.lorratro.iatext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import unnamed.PrefsHelper;
import unnamed.TestStorage;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A content Uri from another app, used both as the shared stream and as the viewed data.
     */
    static final Uri IMAGE = Uri.parse("content://com.other.app/shared/page.png");

    @Before
    public void reset() {
        // The static flags outlive any single screen, so every one is set back to the unpaid,
        // ads-on start state.
        HomeActivity.pendingImageUri = null;
        HomeActivity.verboseErrors = HomeActivity.billingChecked = HomeActivity.adLoadDone = false;
        HomeActivity.uiReady = HomeActivity.mediaLoaded = HomeActivity.adsSdkInitialized = false;
        HomeActivity.subscribed = HomeActivity.licensedCached = HomeActivity.limitedMode = false;
        HomeActivity.adsEnabled = HomeActivity.adsPending = true;
        // No arguments means no purchases, the unpaid case.
        BillingClient.setTestPurchases();
        // With privacy options not required, the remove-ads menu item stays hidden.
        ConsentInformation.setTestPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus.NOT_REQUIRED);
    }

    /**
     * Runs up to 500 rounds of idle plus a 10 ms sleep, about five seconds, then idles once more;
     * unlike until it does not assert, so callers check the result themselves.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Started as the launcher or another app starts it, until the ready step has run.
    static HomeActivity start(Intent intent) throws InterruptedException {
        // Setup creates, starts and resumes the screen; the ready step is taken as done once the
        // progress bar is GONE.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle(() -> home.progressBar.getVisibility() == View.GONE);
        return home;
    }

    static Menu menu(HomeActivity home) {
        // A fresh RoboMenu filled by the activity, so visibility checks see what
        // onCreateOptionsMenu set.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        return menu;
    }

    static Intent shared(String type) {
        // ACTION_SEND with the given MIME type and IMAGE as EXTRA_STREAM, the shape of another
        // app's share.
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, IMAGE);
    }

    @Test
    public void startRunsTheChecksUnpaid() throws Exception {
        HomeActivity home = start(new Intent(Intent.ACTION_MAIN));
        assertEquals("IAText", home.getActionBar().getTitle());
        // Billing has been checked and, with no purchases, the user is not subscribed and ads stay
        // on.
        assertTrue(HomeActivity.billingChecked);
        assertFalse(HomeActivity.subscribed);
        assertTrue(HomeActivity.adsEnabled);
        // Ads on means an interstitial was loaded for later actions.
        assertNotNull(home.interstitialAd);
        SharedPreferences prefs = PrefsHelper.prefs(home);
        // Both keys default to true here, so the assertion passes only if both were stored as
        // false, not merely missing.
        assertFalse(prefs.getBoolean("iatsm", true) || prefs.getBoolean("iatsy", true));
        // Hidden because reset made privacy options not required.
        assertFalse(menu(home).findItem(R.id.iatRemoveAdsOption).isVisible());
    }

    @Test
    public void sharedImageOpensInOcrAfterTheAd() throws Exception {
        // Recreated (a rotation), the screen keeps the shared image.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shared("image/png")).setup().recreate().get();
        // Waits for the recreated screen to be ready before checking the kept Uri.
        settle(() -> home.progressBar.getVisibility() == View.GONE);
        assertEquals(IMAGE, HomeActivity.pendingImageUri);
        home.findViewById(R.id.navCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The card click goes through the ad step and then opens OcrActivity with the shared
        // image.
        Intent ocr = shadowOf(home).getNextStartedActivity();
        assertEquals(OcrActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals(IMAGE, ocr.getParcelableExtra("imagePathExtra"));
        // The interstitial is still held after the ad step.
        assertNotNull(home.interstitialAd);
        // before billing answers, a stored subscription skips the ad and the action still runs
        HomeActivity.billingChecked = false;
        // Only the stored iatsm flag marks the user as paid while billing is unchecked.
        PrefsHelper.prefs(home).edit().putBoolean("iatsm", true).commit();
        home.findViewById(R.id.navCard).performClick();
        // The action runs without waiting for billing or an ad.
        assertEquals(IMAGE, shadowOf(home).getNextStartedActivity().getParcelableExtra("imagePathExtra"));

        // a paid user goes straight on; a tap on the screen does as the drawer's card
        BillingClient.setTestPurchases(new Purchase(new ArrayList<>(Collections.singletonList("iat_text_yearly")), Purchase.PurchaseState.PURCHASED));
        // ACTION_VIEW carries the image as data with a type, not as a stream extra.
        HomeActivity paid = start(new Intent(Intent.ACTION_VIEW).setDataAndType(IMAGE, "image/png"));
        assertTrue(HomeActivity.subscribed);
        assertFalse(HomeActivity.adsEnabled);
        // The yearly purchase is stored under iatsy.
        assertTrue(PrefsHelper.prefs(paid).getBoolean("iatsy", false));
        // A tap on the main layout opens the image as the drawer card does.
        paid.findViewById(R.id.mainLayout).performClick();
        assertEquals(IMAGE, shadowOf(paid).getNextStartedActivity().getParcelableExtra("imagePathExtra"));
    }

    @Test
    public void sharedFileThatIsNoImageIsRefused() throws Exception {
        // A PDF share is refused with a toast and no image is kept.
        start(shared("application/pdf"));
        assertEquals("Unsupported file format.", ShadowToast.getTextOfLatestToast());
        assertNull(HomeActivity.pendingImageUri);
    }

    @Test
    public void optionsMenu() throws Exception {
        // Privacy options required makes the remove-ads item visible.
        ConsentInformation.setTestPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus.REQUIRED);
        HomeActivity home = start(new Intent(Intent.ACTION_MAIN));
        Menu menu = menu(home);
        home.onOptionsItemSelected(menu.findItem(R.id.iatOcrOption));
        shadowOf(Looper.getMainLooper()).idle();
        // getIntExtra falls back to 0, so -1 shows the extra was set by the OCR option.
        assertEquals(-1, shadowOf(home).getNextStartedActivity().getIntExtra("batchModeExtra", 0));
        home.onOptionsItemSelected(menu.findItem(R.id.iatPurchasePlayOption));
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(menu.findItem(R.id.iatSettingsOption));
        // The settings screen is unnamed.SettingsActivity, outside the app package.
        assertEquals("unnamed.SettingsActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(menu.findItem(R.id.iatAboutOption));
        assertEquals("IAText turns images into text.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Visible because the consent status was set to REQUIRED.
        assertTrue(menu.findItem(R.id.iatRemoveAdsOption).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.iatRemoveAdsOption));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Ads can be removed"));
        // The positive button is pressed and the looper idled so the dismissal takes effect.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promptChoosesTheAppFolder() throws Exception {
        // A fresh storage root gives a tree Uri with no app folder yet.
        File storage = tmp.newFolder();
        Uri tree = TestStorage.install(storage, "");
        HomeActivity home = start(new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.promptTextView).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // The prompt starts a chooser whose inner intent is ACTION_OPEN_DOCUMENT_TREE.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result grants read, write and persistable permission as a real tree picker would.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        SharedPreferences prefs = PrefsHelper.prefs(home);
        // Waits until the choice is stored; settle does not fail on timeout, so the assertions
        // below do.
        settle(() -> prefs.getBoolean("iat_folder_set", false));
        assertEquals(tree.toString(), prefs.getString("iat_folder_path", ""));
        // READ (1) plus WRITE (2) gives 3; the persistable flag (0x40) is not part of the stored
        // value.
        assertEquals(3, prefs.getInt("iat_folder_flags", 0));
        // Choosing the folder creates the IAText directory inside it.
        assertTrue(new File(storage, "IAText").isDirectory());
    }

    @Test
    public void drawerPagesAndBack() throws Exception {
        HomeActivity home = start(new Intent(Intent.ACTION_MAIN));
        NavigationView nav = home.findViewById(R.id.nav_view);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer();
        // The drawer shows the reviews entry with its string resource.
        assertEquals(home.getString(R.string.nav_reviews), ((TextView) nav.findViewById(R.id.navReviews)).getText().toString());
        nav.findViewById(R.id.navReviews).performClick();
        // Reviews opens the store page for the app's package.
        assertEquals("market://details?id=tk.lorratro.iatext", shadowOf(home).getNextStartedActivity().getDataString());
        // Picking a drawer entry also closes the drawer.
        assertFalse(drawer.isDrawerOpen());
        nav.findViewById(R.id.navPrivacy).performClick();
        assertEquals(home.getString(R.string.privacy_url), shadowOf(home).getNextStartedActivity().getDataString());

        // The options menu is built as at runtime before the back presses.
        menu(home);
        drawer.openDrawer();
        // The first back only closes the open drawer; the screen stays.
        home.onBackPressed();
        assertFalse(drawer.isDrawerOpen() || home.isFinishing());
        // With the drawer closed, back finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
