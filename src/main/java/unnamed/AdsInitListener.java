/*
 * Once the Mobile Ads SDK reports that initialization is complete, this asks the home screen to
 * load its interstitial, so no ad is requested earlier.
 */
package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import tk.lorratro.iatext.HomeActivity;

public final class AdsInitListener implements OnInitializationCompleteListener {
    public final HomeActivity activity;

    public AdsInitListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        activity.loadInterstitial();
    }
}
