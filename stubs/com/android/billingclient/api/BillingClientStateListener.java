// Stand-in for Play Billing's BillingClientStateListener (the response code in place of a BillingResult).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
