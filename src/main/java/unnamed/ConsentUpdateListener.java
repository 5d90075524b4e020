package unnamed;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import tk.lorratro.iatext.HomeActivity;

/**
 * The consent update came in: the consent form shows when it is due. Once it is gone, ads start
 * when consent allows them and the home screen's UI is ready. With limitWithoutAdConsent set,
 * stored consent that does not cover ads puts the app in limited mode.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentForm.OnConsentFormDismissedListener {
    public final HomeActivity activity;
    public final boolean limitWithoutAdConsent;

    public ConsentUpdateListener(HomeActivity activity, boolean limitWithoutAdConsent) {
        this.activity = activity;
        this.limitWithoutAdConsent = limitWithoutAdConsent;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this);
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        HomeActivity.limitedMode = limitWithoutAdConsent && !HomeActivity.hasConsentForAds(activity);
        if (activity.consentInfo.canRequestAds()) activity.initAds();
        HomeActivity.uiReady = true;
        activity.startIfReady();
    }
}
