/*
 * Tests DynamicColorMapper on a dark scheme built from a blue seed. Selector 0 yields the same
 * colour as MaterialDynamicColors.q1, and -1 yields the highest surface.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import org.junit.Test;

public class DynamicColorMapperTest {
    @Test
    public void selectorPicksItsRoleAndOtherValuesTheHighestSurface() {
        MaterialDynamicColors colors = new MaterialDynamicColors();
        DynamicScheme dark = new DynamicScheme(0xff1e5ac8, true);
        // apply returns an Object, so the colour is cast to Integer.
        int primary = (Integer) new DynamicColorMapper(colors, 0).apply(dark);
        assertEquals(MaterialDynamicColors.q1(colors, dark), primary);
        assertTrue((primary & 0xff) > (primary >> 16 & 0xff)); // keeps the blue source's hue
        // The selector -1 matches no role, so the highest surface is returned.
        int surface = (Integer) new DynamicColorMapper(colors, -1).apply(dark);
        assertEquals(colors.highestSurface(dark), surface);
        assertTrue((surface >> 8 & 0xff) < 0x50); // the dark scheme's surface is dark
    }
}
