/*
 * Adapts a MaterialDynamicColors instance into a raw java.util.function.Function. The selector
 * fixed at construction decides which single lookup each apply call performs on the DynamicScheme
 * it is given, so one class can stand in for eleven different scheme-to-color functions.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

/**
 * Applies one of several MaterialDynamicColors lookups, chosen by {@code selector}, to a DynamicScheme.
 */
public final class DynamicColorMapper implements Function {
    public final MaterialDynamicColors colors;
    /**
     * Values 0 through 9 each map to one static MaterialDynamicColors call; any other value,
     * negative ones included, reaches the default branch.
     */
    public final int selector;

    public DynamicColorMapper(MaterialDynamicColors colors, int selector) {
        this.selector = selector;
        this.colors = colors;
    }

    @Override 
    public final Object apply(Object obj) {
        // The argument is cast to DynamicScheme in every branch, so a non-null object of any other
        // type throws ClassCastException before a lookup runs.
        switch (this.selector) {
            case 0:
                return MaterialDynamicColors.q1(this.colors, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.v1(this.colors, (DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.h(this.colors, (DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.J1(this.colors, (DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.A0(this.colors, (DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.f1(this.colors, (DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.s0(this.colors, (DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.a(this.colors, (DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.f(this.colors, (DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.y0(this.colors, (DynamicScheme) obj);
            default:
                return this.colors.highestSurface((DynamicScheme) obj);
        }
    }
}
