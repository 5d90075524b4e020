package unnamed;

import android.app.Activity;
import android.widget.Toast;

import tk.lorratro.iatext.R;

// Kind 2: the storage volume asked for does not exist, so the generic folder picker opens.
public final class VolumeErrorRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public VolumeErrorRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, R.string.volume_missing, Toast.LENGTH_LONG).show();
    }
}
