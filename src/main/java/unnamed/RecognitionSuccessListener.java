/*
 * Appends the recognized text to the shared builder. If the item still belongs to this batch, it
 * stores the accumulated text and marks the item done (2), or failed (3) when the text is empty.
 * Completion is checked for the batch in every case.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import tk.lorratro.iatext.BatchActivity;

// A batch image's text: the item is done (state 2), or failed (3) when no text was found.
public final class RecognitionSuccessListener implements OnSuccessListener<Text> {
    public final BatchActivity activity;
    public final StringBuilder builder;
    public final BatchItem item;
    public final long batchId;

    public RecognitionSuccessListener(BatchActivity activity, StringBuilder builder, BatchItem item, long batchId) {
        this.activity = activity;
        this.builder = builder;
        this.item = item;
        this.batchId = batchId;
    }

    @Override
    public final void onSuccess(Text text) {
        // The append happens before the batch check, so the builder grows even for an item now
        // tagged with another batch.
        builder.append(text.getText());
        if (item.batchId == batchId) {
            item.text = builder.toString();
            // An image yielding no text at all gives an empty string and counts as a failure,
            // state 3.
            item.state = item.text.isEmpty() ? 3 : 2;
        }
        activity.checkCompletion(batchId);
    }
}
