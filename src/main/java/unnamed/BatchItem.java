package unnamed;

import android.content.Context;

import tk.lorratro.iatext.R;

/**
 * One image of a batch: its 1-based place in the folder (label), the batch it belongs to, its file,
 * its state (1 running, 2 done, 3 failed), its text and whether that was translated.
 */
public final class BatchItem {
    public final Context context;
    public final int label;
    public final long batchId;
    public final DocumentFileWrapper file;
    public int state;
    public String text = "";
    public boolean translated;

    public BatchItem(Context context, int label, long batchId, DocumentFileWrapper file) {
        this.context = context;
        this.label = label;
        this.batchId = batchId;
        this.file = file;
    }

    // The row of the result list.
    @Override
    public final String toString() {
        return context.getString(R.string.report_file) + " " + label + ": " + text;
    }
}
