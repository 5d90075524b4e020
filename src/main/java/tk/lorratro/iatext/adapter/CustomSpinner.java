package tk.lorratro.iatext.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The one-image screen's mode spinner; its entries (@array/modes) are the values of
 * OcrActivity.imageMode.
 */
public class CustomSpinner extends Spinner {
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
