// Stand-in for Material's color utilities DynamicScheme: the source colour a scheme grows from and
// whether it is the dark one.
package com.google.android.material.color.utilities;

public class DynamicScheme {
    public final int sourceColorArgb;
    public final boolean isDark;

    public DynamicScheme(int sourceColorArgb, boolean isDark) {
        this.sourceColorArgb = sourceColorArgb;
        this.isDark = isDark;
    }
}
