package unnamed;

import tk.lorratro.iatext.BatchActivity;

public final class LifecycleHooks {

    // The batch screen stops: so does its reading.
    public static void onActivityStop() {
        if (BatchActivity.speech != null) {
            BatchActivity.speech.stop();
        }
    }
}
