/*
 * Handles the subscription screen's two buttons by kind. Kind 0 starts the billing purchase flow
 * for the catalog's product at index 1. Kind 1 opens the store's subscriptions page with a view
 * intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import tk.lorratro.iatext.R;
import tk.lorratro.iatext.SubscriptionActivity;

// Kind 0: the yearly subscription's purchase flow. Kind 1: the store's subscriptions page.
public final class SubscriptionClickListener implements View.OnClickListener {
    public final SubscriptionActivity activity;
    public final int kind;

    public SubscriptionClickListener(SubscriptionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The catalog must hold at least two products, or get(1) throws.
                activity.billingManager.launchPurchaseFlow(ProductCatalog.products.get(1));
                break;
            case 1:
                // The package name is appended directly to the resource's text, so that text must
                // end exactly where the package id belongs.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.subscriptions_url) + activity.getPackageName())));
                break;
        }
    }
}
