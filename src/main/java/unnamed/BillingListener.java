package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

// What a screen hears from its BillingManager.
public interface BillingListener {
    void onBillingStatus(BillingResult result);

    void onPurchasesUpdated(ArrayList<Purchase> purchases);

    // Connected: the screen queries the purchases.
    void onBillingReady();
}
