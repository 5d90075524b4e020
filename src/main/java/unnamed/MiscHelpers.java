package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class MiscHelpers {

    public static void startSubscriptionActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "tk.lorratro.iatext.SubscriptionActivity"));
    }

    // With finish set, the calling screen closes too.
    public static void startHomeActivity(Activity activity, boolean finish) {
        activity.startActivity(new Intent().setClassName(activity, "tk.lorratro.iatext.HomeActivity"));
        if (finish) {
            activity.finish();
        }
    }
}
