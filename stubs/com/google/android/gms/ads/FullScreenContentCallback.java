// Stand-in for Google Mobile Ads' FullScreenContentCallback: what a full-screen ad tells the app.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
