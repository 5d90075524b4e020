package unnamed;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;
import androidx.drawerlayout.widget.DrawerLayout;

import tk.lorratro.iatext.R;

/**
 * Back on every screen (kind 0 batch, 2 home, 3 one image, 4 subscriptions): an open drawer is
 * closed first, otherwise the screen closes.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final Activity activity;
    public final int kind;

    public BackPressedCallback(Activity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.d();
        } else {
            activity.finish();
        }
    }
}
