package unnamed;

import com.android.billingclient.api.BillingClient;

// Queries the subscriptions the user holds; the answer goes to the manager's listener.
public final class PendingBillingTask implements Runnable {
    public final BillingManager manager;

    public PendingBillingTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.client.queryPurchasesAsync(BillingClient.ProductType.SUBS, manager);
    }
}
