package unnamed;

import android.net.Uri;

import tk.lorratro.iatext.HomeActivity;

/**
 * Saves the folder the picker returned as the app folder (making IAText in it), with the
 * permission flags that were taken on it.
 */
public final class ImageSourceFromUri extends BackgroundTask {
    public final HomeActivity activity;
    public final Uri uri;
    public final int takeFlags;

    public ImageSourceFromUri(HomeActivity activity, Uri uri, int takeFlags) {
        this.activity = activity;
        this.uri = uri;
        this.takeFlags = takeFlags;
    }

    @Override
    public final Object call() {
        AppStorageUtils.saveFolderSelection(activity, uri, takeFlags, false);
        return null;
    }
}
