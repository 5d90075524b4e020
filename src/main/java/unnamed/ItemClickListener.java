/*
 * Used on a BatchActivity list. The clicked row is looked up through the adapter, and the uri of
 * its file is sent to OcrActivity in the imagePathExtra extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import tk.lorratro.iatext.BatchActivity;
import tk.lorratro.iatext.OcrActivity;

// A click on a batch result opens its image on the one-image screen.
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final BatchActivity activity;

    public ItemClickListener(BatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds only if the list's adapter supplies BatchItem objects; any other item
        // type throws ClassCastException here.
        BatchItem item = (BatchItem) parent.getItemAtPosition(position);
        activity.startActivity(new Intent(activity, OcrActivity.class).putExtra("imagePathExtra", item.file.uri));
    }
}
