package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCropActivity;

// The image editor (uCrop) that a new image goes through when image editing is on.
public final class BitmapRotator {
    public static final int defaultMode = 0;

    // The editor answers request 69 with the edited image in the extra com.yalantis.ucrop.OutputUri.
    public static void editImage(Activity activity, Uri uri) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtra("com.yalantis.ucrop.InputUri", uri), 69);
    }
}
