package unnamed;

import android.content.DialogInterface;

/**
 * A dialog's cancel button (kind 2: the home screen's message dialog; no kind: the batch screen's
 * summary dialog): it closes the dialog.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public DialogCancelListener() {
        this(null, 0);
    }

    public DialogCancelListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
