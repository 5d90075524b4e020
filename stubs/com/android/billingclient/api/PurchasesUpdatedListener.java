// Stand-in for Play Billing's PurchasesUpdatedListener (the response code in place of a BillingResult).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
