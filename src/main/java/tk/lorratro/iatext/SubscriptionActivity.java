/*
 * Shows subscription status and purchase entry points, acting as the BillingListener for a
 * BillingManager built on each onResume and ended in onStop. Ownership is kept in static flags:
 * onResume seeds the monthly and yearly flags from the "iatsm" and "iatsy" preferences, and
 * onPurchasesUpdated recomputes them from the purchase list and writes them back. purchasesLoaded
 * and billingReady are cleared in onCreate, and PurchaseRunnable with argument 1 runs only after
 * both are set, from whichever callback sets the second one. onBillingReady runs a
 * PendingBillingTask at once or after the service connection is set up.
 */
package tk.lorratro.iatext;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import unnamed.BackPressedCallback;
import unnamed.ClickHandler;
import unnamed.MiscHelpers;
import unnamed.PendingBillingTask;
import unnamed.AppStorageUtils;
import unnamed.ProductCatalog;
import unnamed.AppState;
import unnamed.BillingListener;
import unnamed.BillingManager;
import unnamed.BillingResult;
import unnamed.PurchaseRunnable;
import unnamed.SubscriptionClickListener;
import unnamed.DialogUtils;
import unnamed.PrefsHelper;
import unnamed.ActivityUtils;
import unnamed.DrawerToggle;

public class SubscriptionActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BillingListener {

    public ProgressBar progressBar;
    public TextView monthlyView, yearlyView, statusView;
    /**
     * Static, so these flags outlive the activity and are changed only by onResume and
     * onPurchasesUpdated.
     */
    public static boolean monthlyOwned;
    public static boolean yearlyOwned;
    public static boolean monthlyAcknowledged;
    public static boolean yearlyAcknowledged;
    /**
     * Gate flags paired with billingReady; both must be true before the argument-1 refresh runs.
     */
    public static boolean purchasesLoaded;
    public static boolean billingReady;
    public BillingManager billingManager;
    public final ClickHandler subscribeMonthlyListener = new ClickHandler(this, 4);
    public final SubscriptionClickListener subscribeYearlyListener = new SubscriptionClickListener(this, 0);
    public final SubscriptionClickListener manageListener = new SubscriptionClickListener(this, 1);

    // Billing client init, queries, methods & end

    @Override
    public final void onBillingStatus(BillingResult result) {
        // A non-OK code is only logged and billingReady is left as it was.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            AppStorageUtils.appendErrorLogAsync(SubscriptionActivity.this, "SubscriptionActivity", "Cannot complete query operation. Error code: " + result.responseCode);
        } else {
            billingReady = true;
            if (purchasesLoaded) {
                runOnUiThread(new PurchaseRunnable(this, 1));
            }
        }
    }

    @Override
    public final void onPurchasesUpdated(ArrayList purchases) {
        // Set first so a later onBillingStatus sees the purchases as loaded.
        purchasesLoaded = true;
        if (purchases != null && !purchases.isEmpty()) {
            for (final Purchase purchase : (ArrayList<Purchase>) purchases) {
                // Only purchases for which b() equals PURCHASED or PENDING are examined, and each
                // id from a() is matched.
                if (purchase.b() == Purchase.PurchaseState.PURCHASED || purchase.b() == Purchase.PurchaseState.PENDING) {
                    for (String sku : (ArrayList<String>) purchase.a()) {
                        switch (sku) {
                            // Inside the loop flags are only raised, so a flag seeded true in
                            // onResume stays true unless an unknown id, or a null or empty list,
                            // clears all four.
                            case "iat_text_monthly":
                                if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                                    monthlyOwned = true;
                                }
                                if (purchase.b() == Purchase.PurchaseState.PENDING) {
                                    monthlyAcknowledged = true;
                                }
                                break;
                            case "iat_text_yearly":
                                if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                                    yearlyOwned = true;
                                }
                                if (purchase.b() == Purchase.PurchaseState.PENDING) {
                                    yearlyAcknowledged = true;
                                }
                                break;
                            // An id that is neither known product clears all four flags, including
                            // ones set earlier in the same loop.
                            default:
                                monthlyOwned = false;
                                yearlyOwned = false;
                                monthlyAcknowledged = false;
                                yearlyAcknowledged = false;
                                break;
                        }
                    }
                }
            }
        } else {
            monthlyOwned = false;
            yearlyOwned = false;
            monthlyAcknowledged = false;
            yearlyAcknowledged = false;
        }
        // Saved so the next onResume starts from this result.
        PrefsHelper.prefs(SubscriptionActivity.this).edit().putBoolean("iatsm", monthlyOwned).apply();
        PrefsHelper.prefs(SubscriptionActivity.this).edit().putBoolean("iatsy", yearlyOwned).apply();

        // Premium state is only switched on here, never off.
        if (monthlyOwned || yearlyOwned) {
            BillingManager.updatePremiumState(SubscriptionActivity.this, true);
        }

        // A negative queryStatus is shown with its code, when the screen is alive and interactive,
        // and logged.
        if (billingManager.queryStatus < 0 && AppState.isAlive(SubscriptionActivity.this)) {
            if (AppState.isInteractive()) {
                Toast.makeText(SubscriptionActivity.this, SubscriptionActivity.this.getResources().getString(R.string.app_sub_error_check) + SubscriptionActivity.this.getResources().getString(R.string.error_code) + billingManager.queryStatus, Toast.LENGTH_LONG).show();
            }
            AppStorageUtils.appendErrorLogAsync(SubscriptionActivity.this, "SubscriptionActivity", "Cannot check the license status. Error code: " + billingManager.queryStatus + "\n");
        }
        // The argument-0 refresh always runs after an update; the argument-1 refresh needs
        // billingReady too.
        runOnUiThread(new PurchaseRunnable(this, 0));

        if (billingReady) {
            runOnUiThread(new PurchaseRunnable(this, 1));
        }
    }

    @Override
    public final void onBillingReady() {
        BillingManager manager = billingManager;
        // With no products in the catalog no query is started.
        if (!ProductCatalog.products.isEmpty()) {
            PendingBillingTask task = new PendingBillingTask(manager);
            // Run now if connected, otherwise after the connection is set up
            if (manager.serviceConnected) {
                task.run();
            } else {
                manager.startServiceConnection(task);
            }
        }
    }

    // Activity related methods

    @Override
    public final void onCreate(Bundle savedInstance) {
        ActivityUtils.applyTheme(this);
        super.onCreate(savedInstance);
        setContentView(R.layout.layout_subscription);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        DrawerToggle toggle = new DrawerToggle(this, drawer, toolbar);
        drawer.a(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        progressBar = findViewById(R.id.progressBar);
        monthlyView = findViewById(R.id.monthlySubTitle);
        yearlyView = findViewById(R.id.yearlySubTitle);
        statusView = findViewById(R.id.subStatus);

        ConstraintLayout monthlyLayout = findViewById(R.id.monthlySubLayout);
        monthlyLayout.setOnClickListener(subscribeMonthlyListener);
        ConstraintLayout yearlyLayout = findViewById(R.id.yearlySubLayout);
        yearlyLayout.setOnClickListener(subscribeYearlyListener);
        ConstraintLayout manageLayout = findViewById(R.id.manageLayout);
        manageLayout.setOnClickListener(manageListener);

        // Reset on each creation because the static values would otherwise carry over from an
        // earlier instance.
        purchasesLoaded = false;
        billingReady = false;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (!findViewById(android.R.id.content).getRootView().isInEditMode()) {
            getMenuInflater().inflate(R.menu.others, menu);
        }

        getOnBackPressedDispatcher().a(this, new BackPressedCallback(this, 4));
        return true;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_upload) {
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
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            MiscHelpers.startHomeActivity(this, true);
        }
        if (id == R.id.action_info) {
            ActivityUtils.showInfo(this);
            return true;
        }
        if (id == R.id.action_about) {
            DialogUtils.showAbout(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            progressBar.setVisibility(View.VISIBLE);
            // A fresh manager per resume, paired with endConnection in onStop.
            billingManager = new BillingManager(this, this);
            // Starts from the saved ownership state until onPurchasesUpdated reports the current
            // one.
            monthlyOwned = PrefsHelper.prefs(this).getBoolean("iatsm", false);
            yearlyOwned = PrefsHelper.prefs(this).getBoolean("iatsy", false);

        } catch (RuntimeException re) {
            if (AppState.isAlive(this)) {
                if (AppState.isInteractive()) {
                    Toast.makeText(this, R.string.app_sub_error_check, Toast.LENGTH_LONG).show();
                }
                AppStorageUtils.appendErrorLogAsync(this, "SubscriptionActivity", "Cannot check the license status. Error code: 100\n");
            }
        }
    }

    @Override
    public final void onStop() {
        // The null check covers a resume whose manager construction threw.
        if (billingManager != null) {
            billingManager.endConnection();
        }

        super.onStop();
    }
}
