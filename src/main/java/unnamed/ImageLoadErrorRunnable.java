/*
 * Shows a long toast telling that no image could be loaded from the address. Toast needs a thread
 * with a Looper, as the UI thread has.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import tk.lorratro.iatext.R;

// Kind 7: no image could be loaded from the address.
public final class ImageLoadErrorRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public ImageLoadErrorRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, R.string.image_url_error, Toast.LENGTH_LONG).show();
    }
}
