package unnamed;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import tk.lorratro.iatext.HomeActivity;

// The consent update failed: it is logged and the home screen goes on without ads.
public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final HomeActivity activity;

    public ConsentFailureListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        AppStorageUtils.appendErrorLogAsync(activity, "HomeActivity", "Consent update error: " + formError.getMessage() + "\n");
        HomeActivity.uiReady = true;
        activity.startIfReady();
    }
}
