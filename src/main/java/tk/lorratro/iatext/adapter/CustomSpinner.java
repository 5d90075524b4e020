package tk.lorratro.iatext.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import tk.lorratro.iatext.OcrActivity;

/**
 * The one-image screen's mode spinner; its entries (@array/modes) are the values of
 * OcrActivity.imageMode. It opens at the mode kept, so its first selection is no change of mode.
 */
public class CustomSpinner extends Spinner {
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelection(OcrActivity.imageMode);
    }
}
