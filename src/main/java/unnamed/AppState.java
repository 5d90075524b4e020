package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import tk.lorratro.iatext.R;

/**
 * Whether a screen can still be used, the user's subscription level, and the drawer entries that
 * leave the app.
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

    // The OCR screen without an image, where the user picks one.
    public static void openUpload(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "tk.lorratro.iatext.OcrActivity"));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + " " + activity.getString(R.string.store_url) + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
    }

    // The app's page in the store.
    public static void openSection(Activity activity) {
        AppUtils.openStoreReviews(activity);
    }

    public static void openInfo(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.info_url))));
    }
}
