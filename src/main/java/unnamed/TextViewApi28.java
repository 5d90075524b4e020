/*
 * Wrappers for TextView and ICU calls available only from API 28. They set the first baseline's
 * distance from the top, read the view's text layout params, and get a locale's digit strings.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

// TextView and ICU calls from API 28.
public final class TextViewApi28 {
    public static void setFirstBaselineToTop(TextView view, int height) {
        view.setFirstBaselineToTopHeight(height);
    }

    public static PrecomputedText.Params getTextMetricsParams(TextView view) {
        return view.getTextMetricsParams();
    }

    /**
     * For an English locale the array holds the ten digits "0" through "9", in order.
     */
    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }
}
