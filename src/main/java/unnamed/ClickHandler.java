package unnamed;

import android.app.Activity;
import android.view.View;

import tk.lorratro.iatext.HomeActivity;
import tk.lorratro.iatext.SubscriptionActivity;

/**
 * Kind 2: a tap on the home screen opens the pending image through handleAction. Kind 4: the
 * monthly subscription's purchase flow.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ClickHandler(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                ((HomeActivity) activity).pendingAction = 4;
                ((HomeActivity) activity).handleAction();
                break;
            case 4:
                ((SubscriptionActivity) activity).billingManager.launchPurchaseFlow(ProductCatalog.products.get(0));
                break;
        }
    }
}
