package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

/**
 * Whether a screen can still be used, and the user's subscription level.
 */
public final class AppState {

    // An activity that is neither finishing nor destroyed. Any other context counts as gone,
    // since callers cast an alive context to Activity.
    public static boolean isAlive(Context context) {
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    // Toasts and dialogs need the main thread.
    public static boolean isInteractive() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 1 while the last purchases check found the monthly or yearly subscription (iatsm, iatsy),
     * otherwise 0.
     */
    public static int getLevel(Context context) {
        SharedPreferences prefs = PrefsHelper.prefs(context);
        return prefs.getBoolean("iatsm", false) || prefs.getBoolean("iatsy", false) ? 1 : 0;
    }
}
