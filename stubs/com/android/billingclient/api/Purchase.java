// Stand-in for Play Billing's Purchase: a() the product ids, b() the purchase state (the names the
// app calls). Only tests make one, for BillingClient.setTestPurchases.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final ArrayList<String> productIds;
    private final int state;

    public Purchase(ArrayList<String> productIds, int state) {
        this.productIds = productIds;
        this.state = state;
    }

    public ArrayList<String> a() {
        return productIds;
    }

    public int b() {
        return state;
    }
}
