/*
 * Returns the ICU decimal format symbols for a locale, a call available only from API 24.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

// ICU calls from API 24.
public final class TextViewApi24 {
    public static DecimalFormatSymbols getDecimalFormatSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
