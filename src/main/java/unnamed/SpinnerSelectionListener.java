/*
 * Handles the one-image screen's mode spinner. Picking a different position stores it as the
 * static image mode and resets the screen, while selecting the current mode again changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import tk.lorratro.iatext.OcrActivity;

// Kind 1: the one-image screen's mode spinner; a new mode clears the screen (resetState).
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final OcrActivity activity;
    public final int kind;

    public SpinnerSelectionListener(OcrActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only kind 1 reacts; any other kind ignores selections.
        switch (kind) {
            case 1:
                // Comparing first means a selection equal to the stored mode doesn't clear the
                // screen.
                if (OcrActivity.imageMode != position) {
                    OcrActivity.imageMode = position;
                    activity.resetState();
                }
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
