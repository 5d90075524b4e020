package unnamed;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import tk.lorratro.iatext.HomeActivity;

/**
 * The purchases check of the home and subscription screens over Play Billing. It connects when
 * made; once connected, the listener queries the purchases (PendingBillingTask).
 */
public final class BillingManager implements BillingClientStateListener, PurchasesResponseListener, PurchasesUpdatedListener {
    public final Activity activity;
    public final BillingListener listener;
    public final BillingClient client;
    public boolean serviceConnected;
    // The service's last response code: negative when it could not answer.
    public int queryStatus;
    public Runnable pendingTask;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startServiceConnection(null);
    }

    // The home screen's subscribed and ads flags.
    public static void updatePremiumState(Context context, boolean premium) {
        HomeActivity.subscribed = premium;
        HomeActivity.adsEnabled = !premium;
    }

    // Connects, then runs task (none: the listener's onBillingReady).
    public final void startServiceConnection(Runnable task) {
        pendingTask = task;
        client.startConnection(this);
    }

    public final void launchPurchaseFlow(String productId) {
        client.launchBillingFlow(activity, productId);
    }

    public final void endConnection() {
        client.endConnection();
        serviceConnected = false;
    }

    @Override
    public final void onBillingSetupFinished(int responseCode) {
        queryStatus = responseCode;
        serviceConnected = responseCode == BillingClient.BillingResponseCode.OK;
        listener.onBillingStatus(new BillingResult(responseCode));
        if (serviceConnected) {
            if (pendingTask != null) pendingTask.run();
            else listener.onBillingReady();
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        serviceConnected = false;
    }

    @Override
    public final void onQueryPurchasesResponse(int responseCode, List<Purchase> purchases) {
        queryStatus = responseCode;
        listener.onPurchasesUpdated(new ArrayList<>(purchases));
    }

    // The end of a purchase flow: only a completed one brings purchases.
    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(new ArrayList<>(purchases));
        }
    }
}
