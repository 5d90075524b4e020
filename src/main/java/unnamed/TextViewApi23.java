/*
 * Thin wrappers around TextView getters that exist only from API 23, so callers must check the SDK
 * level first.
 */
package unnamed;

import android.widget.TextView;

// TextView calls from API 23.
public final class TextViewApi23 {
    public static int getBreakStrategy(TextView view) {
        return view.getBreakStrategy();
    }

    public static int getHyphenationFrequency(TextView view) {
        return view.getHyphenationFrequency();
    }
}
