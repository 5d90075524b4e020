package unnamed;

import android.view.View;

import tk.lorratro.iatext.HomeActivity;

// Kind 1: the home screen is ready; the loading bar goes and the menu shows the checks' results.
public final class UiTask implements Runnable {
    public final HomeActivity activity;
    public final int kind;

    public UiTask(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                activity.progressBar.setVisibility(View.GONE);
                activity.invalidateOptionsMenu();
                break;
        }
    }
}
