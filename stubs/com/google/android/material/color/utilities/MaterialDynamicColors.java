// Stand-in for Material's color utilities MaterialDynamicColors, with the members the app calls
// under the names it calls them. Each gives the ARGB colour of one Material 3 role of a scheme:
// the source colour's hue at the role's tone (taken as HSL lightness, light scheme / dark scheme),
// with the source's saturation for the accent roles and a trace of it for the neutral ones.
package com.google.android.material.color.utilities;

public class MaterialDynamicColors {
    private static int tone(DynamicScheme s, double chroma, double lightTone, double darkTone) {
        int c = s.sourceColorArgb;
        double r = (c >> 16 & 0xff) / 255.0, g = (c >> 8 & 0xff) / 255.0, b = (c & 0xff) / 255.0;
        double max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b)), d = max - min;
        double h = d == 0 ? 0 : max == r ? (g - b) / d : max == g ? (b - r) / d + 2 : (r - g) / d + 4;
        double sat = d == 0 ? 0 : d / (1 - Math.abs(max + min - 1)) * chroma;
        double l = (s.isDark ? darkTone : lightTone) / 100;
        // HSL back to RGB: chroma span, its second-largest part and the base lift
        double span = (1 - Math.abs(2 * l - 1)) * sat;
        double hue = (h + 6) % 6, x = span * (1 - Math.abs(hue % 2 - 1)), m = l - span / 2;
        double[] rgb = hue < 1 ? new double[] {span, x, 0} : hue < 2 ? new double[] {x, span, 0}
                : hue < 3 ? new double[] {0, span, x} : hue < 4 ? new double[] {0, x, span}
                : hue < 5 ? new double[] {x, 0, span} : new double[] {span, 0, x};
        return 0xff000000 | (int) Math.round((rgb[0] + m) * 255) << 16
                | (int) Math.round((rgb[1] + m) * 255) << 8 | (int) Math.round((rgb[2] + m) * 255);
    }

    // primary
    public static int q1(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 1, 40, 80);
    }

    // onPrimary
    public static int v1(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 1, 100, 20);
    }

    // primaryContainer
    public static int h(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 1, 90, 30);
    }

    // onPrimaryContainer
    public static int J1(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 1, 10, 90);
    }

    // secondary
    public static int A0(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 0.33, 40, 80);
    }

    // surface
    public static int f1(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 0.08, 98, 6);
    }

    // onSurface
    public static int s0(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 0.08, 10, 90);
    }

    // surfaceVariant
    public static int a(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 0.16, 90, 30);
    }

    // onSurfaceVariant
    public static int f(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 0.16, 30, 80);
    }

    // outline
    public static int y0(MaterialDynamicColors colors, DynamicScheme s) {
        return tone(s, 0.16, 50, 60);
    }

    // The highest surface: surfaceBright in a dark scheme, surfaceDim in a light one.
    public int highestSurface(DynamicScheme s) {
        return tone(s, 0.08, 87, 24);
    }
}
