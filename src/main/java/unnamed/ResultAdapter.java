package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

// The batch's result list: one row per BatchItem.
public final class ResultAdapter extends ArrayAdapter<BatchItem> {
    public ResultAdapter(Context context, List<BatchItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
