/*
 * Loads a drawable resource through the context, styled by that context's theme.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
