/*
 * Runs the app's home screen: it takes an image from a view, pick or send intent, sets up the
 * toolbar and drawer, and passes the stored ad-consent choice to analytics. Each resume asks the
 * consent SDK for an update, may start the ads SDK, and creates ad loaders. Each start creates a
 * BillingManager, whose purchase callback sets the shared static subscription and ad flags and
 * stores them. Drawer and menu choices put a code in pendingAction; handleAction then either
 * refuses, shows the interstitial, or calls completeAction, which opens OcrActivity or
 * BatchActivity. Most state is held in static flags, so later instances in the same process see
 * it.
 */
package tk.lorratro.iatext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import unnamed.ActivityUtils;
import unnamed.AdLoadListener;
import unnamed.AdLoader;
import unnamed.AdsInitListener;
import unnamed.AppState;
import unnamed.AppStorageUtils;
import unnamed.AppUtils;
import unnamed.BackPressedCallback;
import unnamed.BackgroundTask;
import unnamed.BillingListener;
import unnamed.BillingManager;
import unnamed.BillingResult;
import unnamed.ClickHandler;
import unnamed.ClickListener;
import unnamed.ConsentFailureListener;
import unnamed.ConsentUpdateListener;
import unnamed.DialogCancelListener;
import unnamed.DialogConfirmListener;
import unnamed.DialogUtils;
import unnamed.DrawerToggle;
import unnamed.ImageSourceFromUri;
import unnamed.MiscHelpers;
import unnamed.PendingBillingTask;
import unnamed.PrefsHelper;
import unnamed.ProductCatalog;
import unnamed.ResourceList;
import unnamed.UiTask;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BillingListener {

    /**
     * Set in onCreate from an incoming image intent, cleared in onStop, and sent to OcrActivity as
     * "imagePathExtra". Because it is static, every instance shares it.
     */
    public static Uri pendingImageUri;

    /**
     * Holds an ImageSourceFromUri after a picker result, or the AdLoader(this, 2) made in
     * onResume; each non-null value is also added to resources.
     */
    public BackgroundTask activeImageSource;

    public static boolean consentOptIn;

    /**
     * Fetched on every resume. onCreateOptionsMenu treats null as "privacy options not required",
     * which hides the remove-ads item.
     */
    public ConsentInformation consentInfo;

    /**
     * Attached in onCreate as the click listener of the whole main layout.
     */
    public final ClickHandler clickHandler = new ClickHandler(this, 2);

    public FirebaseAnalytics analytics;

    /**
     * handleAction shows this ad when it is non-null; loadInterstitial starts a load only while it
     * is null.
     */
    public InterstitialAd interstitialAd;
    public ProgressBar progressBar;

    /**
     * Becomes true after any activity result. It enables error-log writes and is one of
     * startIfReady's conditions, and while it is false onResume creates AdLoader(this, 2).
     */
    public static boolean verboseErrors = false;

    /**
     * Counts taps that found no ad while the progress bar was visible. The check is retryCount <=
     * maxRetries, so taps at counts 0 to 3 show the loading toast and raise the count to 4; the
     * fifth tap runs the action without an ad.
     */
    public int retryCount = 0;
    public final int maxRetries = 3;

    /**
     * Set true at the end of onPurchasesUpdated. Before that, handleAction falls back on the
     * stored "iatsm"/"iatsy" flags.
     */
    public static boolean billingChecked = false;
    /**
     * Both loaders are cancelled in onDestroy; the primary one is replaced on each resume until
     * adLoadDone or adsBlocked is true.
     */
    public AdLoader primaryAdLoader;
    public AdLoader secondaryAdLoader;

    /**
     * While false, and adsBlocked is also false, onResume makes a new primary loader; it is also
     * required by startIfReady.
     */
    public static boolean adLoadDone = false;
    /**
     * onPurchasesUpdated sets subscribed and adsEnabled together. A negative query status or a
     * failed BillingManager construction sets them back to not subscribed, ads on.
     */
    public static boolean subscribed = false;
    public static boolean adsEnabled = true;
    /**
     * handleAction refuses the action when hasFailure, caiError, licenseExpired or limitedMode is
     * set, unless subscribed is true.
     */
    public static boolean hasFailure = false;
    public static boolean caiError = false;
    public static boolean adsBlocked = false;
    public static boolean licenseExpired = false;
    /**
     * Copy of the stored "licensed" value taken after purchases are processed. When it is true,
     * the next onStart shows error code 90 and clears subscribed.
     */
    public static boolean licensedCached = false;

    public BillingManager billingManager;

    /**
     * 0 means no action, 4 means OCR of pendingImageUri (drawer navCard) and 2 means batch OCR
     * (OCR menu item). completeAction resets it to 0 before launching.
     */
    public int pendingAction = 0;
    /**
     * Created last in onCreate. Image sources and ad loaders are collected here and released in
     * onDestroy when the activity is finishing.
     */
    public ResourceList resources;
    public static boolean uiReady = false;
    public static boolean mediaLoaded = false;
    /**
     * Static, so MobileAds.initialize runs once per process; later initAds calls go straight to
     * loadInterstitial.
     */
    public static boolean adsSdkInitialized = false;
    public static boolean adsPending = true;
    public static boolean limitedMode = false;

    public ConsentForm consentForm;

    public int spareCount = 0;

    // TCF strings hold one '0'/'1' character per id, starting at id 1
    public static boolean hasConsentFor(int bit, String bitString) {
        if (bitString == null) return false;
        return bitString.length() >= bit && bitString.charAt(bit - 1) == '1';
    }

    /**
     * Every listed purpose needs its consent character, then vendorConsent decides. The first
     * purpose that is denied is logged and returns false; an empty list returns vendorConsent
     * alone.
     */
    public static boolean hasConsentForPurposes(ArrayList<Integer> purposes, String purposeConsents, boolean vendorConsent) {
        for (Integer purpose : purposes) {
            if (!hasConsentFor(purpose, purposeConsents)) {
                Log.e("HomeActivity", "UMP hasConsentFor: denied for purpose #" + purpose);
                return false;
            }
        }
        return vendorConsent;
    }

    /**
     * Each purpose passes if it has either legitimate interest with vendorInterest or consent with
     * vendorConsent. The first purpose failing both returns false; an empty list returns true.
     */
    public static boolean hasConsentOrInterest(ArrayList<Integer> purposes, String purposeConsents, String purposeInterests, boolean vendorConsent, boolean vendorInterest) {
        for (Integer purpose : purposes) {
            boolean byInterest = hasConsentFor(purpose, purposeInterests) && vendorInterest;
            boolean byConsent = hasConsentFor(purpose, purposeConsents) && vendorConsent;
            if (!byInterest && !byConsent) {
                Log.e("HomeActivity", "UMP hasConsentOrLegitimateInterestFor: denied for #" + purpose);
                return false;
            }
        }
        return true;
    }

    /**
     * Missing keys default to "", so before any consent choice is stored every check is false and
     * this returns false.
     */
    public static boolean hasConsentForAds(Context context) {
        SharedPreferences prefs = PrefsHelper.prefs(context.getApplicationContext());
        String pc = prefs.getString("IABTCF_PurposeConsents", "");
        String vc = prefs.getString("IABTCF_VendorConsents", "");
        String vli = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String pli = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        // The same vendor id is looked up in both the vendor consent string and the vendor
        // legitimate-interest string.
        int vendorId = 755;
        boolean vendorConsent = hasConsentFor(vendorId, vc);
        boolean vendorInterest = hasConsentFor(vendorId, vli);
        ArrayList<Integer> consentPurposes = new ArrayList<>();
        consentPurposes.add(1);
        ArrayList<Integer> consentOrInterestPurposes = new ArrayList<>();
        consentOrInterestPurposes.add(2);
        consentOrInterestPurposes.add(7);
        consentOrInterestPurposes.add(9);
        consentOrInterestPurposes.add(10);
        // Purpose 1 needs consent; purposes 2, 7, 9 and 10 accept consent or legitimate interest.
        // For example, a purpose string with '0' at position 1 gives false whatever the vendor
        // strings hold.
        return hasConsentForPurposes(consentPurposes, pc, vendorConsent) && hasConsentOrInterest(consentOrInterestPurposes, pc, pli, vendorConsent, vendorInterest);
    }

    /**
     * A subscribed user never sees the ad: the action runs at once, or is only logged if caiError
     * is set. Others go through the retry-or-interstitial path.
     */
    public final void handleAction() {
        if ((!limitedMode && !hasFailure && !caiError && !licenseExpired) || subscribed) {
            if (subscribed) {
                if (caiError) {
                    AppStorageUtils.logMessage("HomeActivity", "CAI Error", this, null, false);
                }
                else completeAction();
            }
            else {
                // The toast only appears while the progress bar is visible, which onCreate sets at
                // startup.
                if (interstitialAd == null && progressBar.getVisibility() == View.VISIBLE && retryCount <= maxRetries) {
                    ++retryCount;
                    if (AppState.isAlive(this) && AppState.isInteractive())
                        Toast.makeText(this, getResources().getString(R.string.loading_advert), Toast.LENGTH_SHORT).show();
                }
                else {
                    if (interstitialAd != null) {
                        // Precedence makes this billingChecked || (!iatsm && !iatsy), and then
                        // adsEnabled. Before billing answers, a stored subscription flag
                        // suppresses the ad, and the action then runs without it.
                        if ((billingChecked || (!PrefsHelper.prefs(this).getBoolean("iatsm", false)) && !PrefsHelper.prefs(this).getBoolean("iatsy", false)) && adsEnabled)
                            interstitialAd.show(this);
                        else completeAction();
                    } else completeAction();
                }
            }
        }
        else {
            // limitedMode is checked before licenseExpired. With only hasFailure or caiError set,
            // the generic "wrong" message is shown.
            if (limitedMode) showMessageDialog(this, getResources().getString(R.string.toast_limited));
            else if (licenseExpired)
                DialogUtils.showInfoDialog(this, getResources().getString(R.string.any_problem), getResources().getString(R.string.ucl_issue));
            else DialogUtils.showInfoDialog(this, getResources().getString(R.string.any_problem), getResources().getString(R.string.ucl_issue_wrong));
        }
    }

    /**
     * The first call only starts the SDK through AdsInitListener and loads nothing itself; later
     * calls load at once. With ads disabled, adsPending is cleared and nothing is loaded.
     */
    public final void initAds() {
        if (adsEnabled) {
            if (!adsSdkInitialized) {
                MobileAds.initialize(this, new AdsInitListener(this));
                adsSdkInitialized = true;
            }
            else loadInterstitial();
        }
        else adsPending = false;
    }

    /**
     * A new request is made only while no ad is held, so resumes with a loaded ad do not replace
     * it.
     */
    public final void loadInterstitial() {
        if (interstitialAd == null) {
            adsPending = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.interstitial_ad_main_id), adRequest, new AdLoadListener(this));
        }
    }

    // 4: OCR of the pending image, 2: batch OCR
    public final void completeAction() {
        // Any other value, including 0, does nothing and leaves pendingAction unchanged.
        switch (pendingAction) {
            case 4:
                pendingAction = 0;
                Intent intent = new Intent(this, OcrActivity.class);
                // pendingImageUri may be null here if no image intent arrived, or if onStop has
                // cleared it.
                intent.putExtra("imagePathExtra", pendingImageUri);
                startActivity(intent);
                break;
            case 2:
                pendingAction = 0;
                Intent batchIntent = new Intent(this, BatchActivity.class);
                batchIntent.putExtra("batchModeExtra", -1);
                startActivity(batchIntent);
                break;
        }
    }

    public final void startIfReady() {
        // All four flags are static, so values set by an earlier instance in the same process
        // count. The caller's thread does not matter, because the task is posted to the UI thread.
        if (verboseErrors && billingChecked && adLoadDone && uiReady) {
            runOnUiThread(new UiTask(this, 1));
        }
    }

    @Override
    public final void onBillingStatus(BillingResult b) {

    }

    @Override
    public final void onPurchasesUpdated(ArrayList<Purchase> purchases) {
        // existM and existY record whether any purchased monthly or yearly SKU was seen.
        // subscribed and adsEnabled follow the last SKU string processed.
        boolean existM = false;
        boolean existY = false;
        if (purchases != null && !purchases.isEmpty()) {
            for (Purchase p : purchases) {
                // Only purchases whose p.b() equals PURCHASED are examined.
                if (p.b() == Purchase.PurchaseState.PURCHASED) {
                    for (String sku : p.a()) {
                        switch (sku) {
                            case "iat_text_monthly":
                                subscribed = true;
                                adsEnabled = false;
                                existM = true;
                                break;
                            case "iat_text_yearly":
                                subscribed = true;
                                adsEnabled = false;
                                existY = true;
                                break;
                            default:
                                subscribed = false;
                                adsEnabled = true;
                        }
                    }
                }
            }
            // With a null or empty list this block is skipped, and subscribed and adsEnabled keep
            // their earlier static values.
            if (subscribed) {
                BillingManager.updatePremiumState(this, true);
            }
        }
        // Both stored flags are written on every call; an empty list stores false for both.
        // handleAction reads them until billingChecked is true.
        SharedPreferences.Editor monthly = PrefsHelper.prefs(this).edit();
        monthly.putBoolean("iatsm", existM);
        monthly.apply();
        SharedPreferences.Editor yearly = PrefsHelper.prefs(this).edit();
        yearly.putBoolean("iatsy", existY);
        yearly.apply();
        // A negative query status overrides whatever the purchase loop set, returning to ads on
        // and not subscribed.
        if (billingManager.queryStatus < 0) {
            if (AppState.isAlive(this)) {
                if (AppState.isInteractive())
                    Toast.makeText(this, getResources().getString(R.string.purchases_check_failed) + getResources().getString(R.string.error_code) + billingManager.queryStatus, Toast.LENGTH_LONG).show();
                if (verboseErrors)
                    AppStorageUtils.appendErrorLogAsync(this, "HomeActivity", "Cannot check the play subs query status. Error code: " + billingManager.queryStatus + "\n");
            }
            subscribed = false;
            adsEnabled = true;
        }
        billingChecked = true;
        // Any one of the three stored keys being true is enough for the updatePremiumState(this,
        // false) call.
        if (PrefsHelper.prefs(this).getBoolean("licensed", false)
                || PrefsHelper.prefs(this).getBoolean("silver", false)
                || PrefsHelper.prefs(this).getBoolean("gold", false)) {
            BillingManager.updatePremiumState(this, false);
        }
        if (billingManager != null) {
            // The connection is ended once results are handled; onStart builds a new manager on
            // the next start.
            billingManager.endConnection();
        }
        licensedCached = PrefsHelper.prefs(this).getBoolean("licensed", false);
        startIfReady();
        startIfReady();
    }

    @Override
    public final void onBillingReady() {
        if (!ProductCatalog.products.isEmpty()) {
            PendingBillingTask task = new PendingBillingTask(billingManager);
            // With an empty product catalog nothing is queried. Otherwise the task runs now if the
            // service is connected, or is handed to the connection start to run later.
            if (billingManager.serviceConnected) task.run();
            else billingManager.startServiceConnection(task);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 3 is the document-picker result handled here; other codes only set
        // verboseErrors below.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                if (uri != null) {
                    // Only the read/write grant bits present on the result are kept, so the
                    // persistable permission never asks for more than was granted.
                    int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        // A failure here is logged, and the image source is still created.
                        getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    } catch (Throwable e) {
                        AppStorageUtils.appendErrorLogAsync(this, "R8", "Persistent permission take error\n");
                    }
                    try {
                        this.activeImageSource = new ImageSourceFromUri(this, uri, takeFlags);
                    } catch (Throwable e) {
                        // If construction fails, nothing is added to resources.
                        this.activeImageSource = null;
                    }
                    if (resources != null && activeImageSource != null) {
                        resources.add(activeImageSource);
                    }
                } else {
                    if (AppState.isAlive(this)) {
                        if (AppState.isInteractive()) {
                            Toast.makeText(this, ("ERROR Null Path"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        // Set after every activity result, whatever the request or result code.
        verboseErrors = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        ActivityUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        final Intent intent = getIntent();
        if (intent != null) {
            try {
                String action = intent.getAction();
                String type = intent.getType();

                if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_PICK.equals(action)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        // VIEW/PICK data is kept only if it has a path and an image MIME type; a
                        // null data URI is ignored without a toast.
                        if (uri.getPath() != null && type != null && type.startsWith("image/")) {
                            HomeActivity.pendingImageUri = uri;
                        } else if (AppState.isAlive(this) && AppState.isInteractive()) {
                            Toast.makeText(this, R.string.unsupported_file_format, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                if (Intent.ACTION_SEND.equals(action)) {
                    Uri uri;
                    if (savedInstanceState != null) {
                        // After recreation, the stream URI is read from the copy saved by
                        // onSaveInstanceState.
                        uri = savedInstanceState.getParcelable(Intent.EXTRA_STREAM);
                    } else uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null && type != null && type.startsWith("image/")) {
                        HomeActivity.pendingImageUri = uri;
                    } else if (AppState.isAlive(this) && AppState.isInteractive()) {
                        Toast.makeText(this, R.string.unsupported_file_format, Toast.LENGTH_LONG).show();
                    }
                }
                // Prints null when no image was taken from the intent.
                System.out.println("Loaded file path: " + HomeActivity.pendingImageUri);
            } catch (Throwable e) {
                // Any exception while reading the intent is reduced to this toast, and the rest of
                // setup still runs.
                if (AppState.isAlive(this)) Toast.makeText(this, "Image path loading error", Toast.LENGTH_LONG).show();
            }
        }

        Toolbar toolbar = findViewById(R.id.topToolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navView = findViewById(R.id.nav_view);

        DrawerToggle drawerToggle = new DrawerToggle(this, drawerLayout, toolbar);
        drawerLayout.a(drawerToggle);
        drawerToggle.syncState();

        navView.setNavigationItemSelectedListener(this);

        progressBar = findViewById(R.id.progressBar);
        TextView textView = findViewById(R.id.promptTextView);
        textView.setOnClickListener(new ClickListener(this, 3));
        ConstraintLayout layout = findViewById(R.id.mainLayout);
        layout.setOnClickListener(clickHandler);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);

        // The consent form's stored choice is reported; before any choice it is denied.
        ConsentStatus consent = hasConsentForAds(this) ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
        Map<ConsentType, ConsentStatus> consentSettings = new EnumMap<>(ConsentType.class);
        consentSettings.put(ConsentType.ANALYTICS_STORAGE, consent);
        consentSettings.put(ConsentType.AD_STORAGE, consent);
        consentSettings.put(ConsentType.AD_USER_DATA, consent);
        consentSettings.put(ConsentType.AD_PERSONALIZATION, consent);
        analytics.setConsent(consentSettings);

        // Starts visible; handleAction uses this visibility to decide whether to wait for an ad.
        progressBar.setVisibility(View.VISIBLE);
        this.resources = new ResourceList();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!findViewById(android.R.id.content).getRootView().isInEditMode())
            this.getMenuInflater().inflate(R.menu.kurtiz, menu);
        MenuItem removeAdsItem = menu.findItem(R.id.iatRemoveAdsOption);
        boolean ucmpAvailable = consentInfo != null && consentInfo.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        // The item appears only when the consent SDK reports privacy options as required and the
        // user is not subscribed.
        removeAdsItem.setVisible(ucmpAvailable && !subscribed);
        getOnBackPressedDispatcher().a(this, new BackPressedCallback(this, 2));
        return true;
    }

    @Override
    public final void onDestroy() {
        // Ad loaders are cancelled first, and resources are released only when isFinishing() is
        // true.
        if (primaryAdLoader != null) primaryAdLoader.cancel();
        if (secondaryAdLoader != null) secondaryAdLoader.cancel();
        if (resources != null) {
            if (isFinishing()) {
                resources.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Only navCard sets an action; the review and privacy items open outside pages. The method
        // returns true for every item.
        if (itemId == R.id.navCard) {
            pendingAction = 4;
            handleAction();
        } else if (itemId == R.id.navReviews) {
            AppUtils.openStoreReviews(this);
        } else if (itemId == R.id.navPrivacy) {
            AppUtils.openPrivacyPolicy(this);
        }

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.d();

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The purchase and OCR items do not return early, so they also reach
        // super.onOptionsItemSelected.
        if (itemId == R.id.iatPurchasePlayOption) MiscHelpers.startSubscriptionActivity(this);
        if (itemId == R.id.iatOcrOption) {
            pendingAction = 2;
            handleAction();
        }
        if (itemId == R.id.iatSettingsOption) {
            ActivityUtils.openSettings(this);
            return true;
        }
        if (itemId == R.id.iatAboutOption) {
            DialogUtils.showAboutDialog(this);
            return true;
        }
        if (itemId == R.id.iatRemoveAdsOption) {
            // Shown through showMessageDialog, which skips the dialog unless the activity is alive
            // and interactive.
            showMessageDialog(this, getResources().getString(R.string.ad_message));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This reduces to !adconsent || consentOptIn. A missing preference counts as true, so
        // limitWithoutAdConsent then equals consentOptIn.
        boolean limitWithoutAdConsent = !PrefsHelper.prefs(this).getBoolean(getResources().getString(R.string.adconsent), true)
                || PrefsHelper.prefs(this).getBoolean(getResources().getString(R.string.adconsent), true) && consentOptIn;
        // A consent update is requested on every resume, with the under-age tag turned off.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                new ConsentUpdateListener(this, limitWithoutAdConsent),
                new ConsentFailureListener(this));
        // Checked right away, without waiting for the update started above, so it uses the consent
        // state the SDK already holds.
        if (consentInfo.canRequestAds()) initAds();
        try {
            // Runs only before any activity result and while mediaLoaded is false. A construction
            // failure is logged and leaves the earlier value in the field.
            if (!verboseErrors && !mediaLoaded) {
                try {
                    this.activeImageSource = new AdLoader(this, 2);
                } catch (Throwable e) {
                    AppStorageUtils.logTaskError("HomeActivity", this, e);
                }
                if (resources != null && activeImageSource != null) {
                    resources.add(activeImageSource);
                }
            }
        } catch (Throwable e) {
            if (AppState.isAlive(this)) {
                if (AppState.isInteractive())
                    Toast.makeText(this, getResources().getString(R.string.init_error), Toast.LENGTH_LONG).show();
                AppStorageUtils.appendErrorLogAsync(this, "HomeActivity", "App initialization error\n");
            }
        }
        // A primary ad loader is created on each resume, in place of the previous one, until an
        // ad load completes or ads are blocked.
        if (!adLoadDone && !adsBlocked) {
            // The previous loader is cancelled before it is replaced, so only the newest one is
            // kept.
            if (primaryAdLoader != null) primaryAdLoader.cancel();
            try {
                this.primaryAdLoader = new AdLoader(this, 0);
            } catch (Throwable e) {
                AppStorageUtils.logTaskError("HomeActivity", this, e);
            }
            if (resources != null && primaryAdLoader != null) {
                resources.add(primaryAdLoader);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            // A new manager is built on every start and is closed again in onPurchasesUpdated.
            billingManager = new BillingManager(this, this);
        } catch (RuntimeException e) {
            if (AppState.isAlive(this)) {
                if (AppState.isInteractive())
                    Toast.makeText(this, getResources().getString(R.string.purchases_check_failed) + getResources().getString(R.string.error_code) + 100, Toast.LENGTH_LONG).show();
                if (verboseErrors)
                    AppStorageUtils.appendErrorLogAsync(this, "HomeActivity", "Cannot check the license status. Error code: 100\n");
            }
            // Error code 100 marks a failure to construct the manager, which turns ads back on.
            subscribed = false;
            adsEnabled = true;
        }
        // Error code 90 follows a cached "licensed" value; only subscribed is cleared here, and
        // adsEnabled is left as it was.
        if (licensedCached) {
            if (AppState.isAlive(this)) {
                if (AppState.isInteractive())
                    Toast.makeText(this, getResources().getString(R.string.purchases_check_failed) + getResources().getString(R.string.error_code) + 90, Toast.LENGTH_LONG).show();
                if (verboseErrors)
                    AppStorageUtils.appendErrorLogAsync(this, "HomeActivity", "Cannot check the license status. Error code: 90\n");
            }
            subscribed = false;
        }
    }

    @Override
    public final void onStop() {
        // Clearing the shared URI means a later return to this screen does not reuse an old image.
        pendingImageUri = null;
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the launch intent's stream extra so that onCreate's send branch can read it from
        // saved state after recreation.
        outState.putParcelable(Intent.EXTRA_STREAM, getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    public final void showMessageDialog(final Context context, String message) {
        // Nothing is shown unless the context is alive and interactive, and liveness is checked
        // again just before show().
        if (AppState.isAlive(context) && AppState.isInteractive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.themedContext(context));
            builder.setTitle(context.getResources().getString(R.string.any_problem));
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage(message);
            // The confirm button uses the given context with mode 1, while the cancel listener is
            // always bound to this activity.
            builder.setPositiveButton(context.getResources().getString(R.string.mcch),
                    new DialogConfirmListener(context, 1));
            builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                    new DialogCancelListener(this, 2));
            if (AppState.isAlive(context))
                builder.show();
        }
    }
}
