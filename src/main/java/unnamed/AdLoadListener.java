package unnamed;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import tk.lorratro.iatext.HomeActivity;

/**
 * The home screen's interstitial request: a loaded ad is held until handleAction shows it; once
 * the user closes it, the chosen action runs and the next ad is requested.
 */
public final class AdLoadListener extends InterstitialAdLoadCallback {
    public final HomeActivity activity;

    public AdLoadListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.interstitialAd = null;
                activity.completeAction();
                activity.loadInterstitial();
            }
        });
        HomeActivity.adsPending = false;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
        HomeActivity.adsPending = false;
    }
}
