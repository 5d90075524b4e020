package unnamed;

import android.view.View;

import tk.lorratro.iatext.HomeActivity;

// Kind 3: the home screen's prompt opens the folder picker (request 3) to choose the app folder.
public final class ClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final int kind;

    public ClickListener(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                AppStorageUtils.openDocumentTreePicker(activity, null, -1);
                break;
        }
    }
}
