/*
 * Dialog helpers for the screens. showMessage, showAbout and the two about and menu aliases all
 * end in showInfoDialog, which builds a themed AlertDialog only while the screen is still alive.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import tk.lorratro.iatext.R;

public final class DialogUtils {

    // A dialog with a title, a message and an OK button; nothing when the screen is gone.
    public static void showInfoDialog(Context context, String title, String message) {
        // Skipped once the screen is gone, so no dialog is shown against a finished window.
        if (AppState.isAlive(context)) {
            new AlertDialog.Builder(ActivityUtils.themedContext(context))
                    .setTitle(title)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public static void showMessage(Activity activity, String title, String message) {
        showInfoDialog(activity, title, message);
    }

    public static void showAbout(Activity activity) {
        showInfoDialog(activity, activity.getString(R.string.menu_about), activity.getString(R.string.about_text));
    }

    public static void showAboutDialog(Activity activity) {
        showAbout(activity);
    }

    /**
     * The menu dialog shows the same About dialog as showAbout.
     */
    public static void showMenuDialog(Activity activity) {
        showAbout(activity);
    }
}
