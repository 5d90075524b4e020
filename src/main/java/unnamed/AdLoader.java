package unnamed;

import tk.lorratro.iatext.HomeActivity;

/**
 * Start steps the home screen waits for (startIfReady). Kind 0: the interstitial request has
 * ended (at most 10 s). Kind 2, the media loader: the start without a picker result.
 */
public final class AdLoader extends BackgroundTask {
    public final HomeActivity activity;
    public final int kind;

    public AdLoader(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object call() throws InterruptedException {
        for (int i = 0; kind == 0 && HomeActivity.adsPending && i < 100; i++) {
            Thread.sleep(100);
        }
        return null;
    }

    @Override
    public final void onResult(Object result) {
        switch (kind) {
            case 0:
                HomeActivity.adLoadDone = true;
                break;
            case 2:
                HomeActivity.mediaLoaded = true;
                HomeActivity.verboseErrors = true;
                break;
        }
        activity.startIfReady();
    }
}
