/*
 * On OK, reads the typed name, builds an ExtraTask with it, keeps the task in the activity's
 * extraTask field and submits it to the activity's task manager.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import tk.lorratro.iatext.BatchActivity;

// The summary dialog's OK: saves the summary under the typed name (ExtraTask).
public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final BatchActivity activity;
    public final EditText nameField;

    public DialogOkListener(BatchActivity activity, EditText nameField) {
        this.activity = activity;
        this.nameField = nameField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The name is read when OK is pressed, so the field's text at that moment is used, even an
        // empty one.
        activity.extraTask = new ExtraTask(activity, nameField.getText().toString());
        activity.taskManager.submit(activity.extraTask);
    }
}
