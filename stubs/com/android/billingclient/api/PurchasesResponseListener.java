// Stand-in for Play Billing's PurchasesResponseListener (the response code in place of a BillingResult).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(int responseCode, List<Purchase> purchases);
}
