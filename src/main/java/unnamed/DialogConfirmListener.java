/*
 * Handles a dialog button by kind. Only kind 1 does anything: it opens the consent privacy options
 * form for context, which is cast and so must be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.ump.UserMessagingPlatform;

// Kind 1: the home screen's message dialog's "Manage consent" opens the consent privacy options.
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int kind;

    public DialogConfirmListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
                // The form's dismissal callback ignores any FormError it is given.
                UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, formError -> { });
                break;
        }
    }
}
