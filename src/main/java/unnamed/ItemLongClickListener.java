/*
 * On a long press, the pressed BatchItem becomes the activity's currentItem. A new TranslateTask,
 * kept in translateTask, is then submitted to the activity's taskManager.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import tk.lorratro.iatext.BatchActivity;

// A long click on a batch result translates it (TranslateTask).
public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final BatchActivity activity;

    public ItemLongClickListener(BatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // currentItem is set first, so it is already in place when the task is built and
        // submitted.
        activity.currentItem = (BatchItem) parent.getItemAtPosition(position);
        activity.translateTask = new TranslateTask(activity);
        activity.taskManager.submit(activity.translateTask);
        // Returning true consumes the long press, so the list does not also report a normal click
        // for it.
        return true;
    }
}
