/*
 * Marks a batch item failed when text recognition throws, storing the exception's message as its
 * text. It then asks the batch screen to check whether this batch has finished.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

import tk.lorratro.iatext.BatchActivity;

// A batch image the engine failed on (state 3, the error as its text).
public final class RecognitionFailureListener implements OnFailureListener {
    public final BatchActivity activity;
    public final BatchItem item;
    public final long batchId;

    public RecognitionFailureListener(BatchActivity activity, BatchItem item, long batchId) {
        this.activity = activity;
        this.item = item;
        this.batchId = batchId;
    }

    @Override
    public final void onFailure(Exception e) {
        // An item now tagged with another batch id is left untouched, but checkCompletion still
        // runs for this batch either way.
        if (item.batchId == batchId) {
            item.state = 3;
            // String.valueOf stores the text "null" when the exception carries no message, rather
            // than a null reference.
            item.text = String.valueOf(e.getMessage());
        }
        activity.checkCompletion(batchId);
    }
}
