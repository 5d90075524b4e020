/*
 * UI updates for SubscriptionActivity, read from its static ownership flags. run picks the update
 * by kind, and kinds other than 0 and 1 change nothing.
 */
package unnamed;

import android.view.View;

import tk.lorratro.iatext.R;
import tk.lorratro.iatext.SubscriptionActivity;

/**
 * Kind 0: each subscription's state. Kind 1, once billing setup and the purchases are in: the
 * loading bar goes and the status shows whether the user is subscribed.
 */
public final class PurchaseRunnable implements Runnable {
    public final SubscriptionActivity activity;
    public final int kind;

    public PurchaseRunnable(SubscriptionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Fills the title string with one status word: active when owned, otherwise pending when the
     * second flag is set, otherwise none. For example, owned false and pending true give
     * sub_pending.
     */
    public final String state(int title, boolean owned, boolean pending) {
        return activity.getString(title, activity.getString(owned ? R.string.sub_active : pending ? R.string.sub_pending : R.string.sub_none));
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The acknowledged flags are passed as the pending argument, so a plan that is
                // acknowledged but not owned shows as pending.
                activity.monthlyView.setText(state(R.string.sub_monthly, SubscriptionActivity.monthlyOwned, SubscriptionActivity.monthlyAcknowledged));
                activity.yearlyView.setText(state(R.string.sub_yearly, SubscriptionActivity.yearlyOwned, SubscriptionActivity.yearlyAcknowledged));
                break;
            case 1:
                activity.progressBar.setVisibility(View.GONE);
                // Owning either plan is enough for the subscribed status.
                activity.statusView.setText(SubscriptionActivity.monthlyOwned || SubscriptionActivity.yearlyOwned
                        ? R.string.sub_status_on : R.string.sub_status_off);
                break;
        }
    }
}
