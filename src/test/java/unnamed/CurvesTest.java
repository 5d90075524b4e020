package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.RectF;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurvesTest {
    @Test
    public void easingFollowsTheBezier() {
        EasingInterpolator ease = new EasingInterpolator(new EasingCurve(0.25, 0.1, 0.25, 1.0));
        assertEquals(0f, ease.getInterpolation(0f), 0f);
        assertEquals(0.8024f, ease.getInterpolation(0.5f), 1e-3f);
        assertEquals(1f, ease.getInterpolation(1f), 0f);
        EasingInterpolator inOut = new EasingInterpolator(new EasingCurve(0.42, 0.0, 0.58, 1.0));
        assertEquals(0.5f, inOut.getInterpolation(0.5f), 1e-4f);
        assertEquals(1f - inOut.getInterpolation(0.8f), inOut.getInterpolation(0.2f), 1e-4f);
    }

    private static RectF bounds(PathDataParser... nodes) {
        Path path = new Path();
        PathDataParser.addSegments(nodes, path);
        RectF r = new RectF();
        path.computeBounds(r, true);
        return r;
    }

    private static PathDataParser node(char command, float... params) {
        return new PathDataParser(command, params);
    }

    private static void assertRect(float l, float t, float r, float b, RectF actual) {
        float[] want = {l, t, r, b};
        float[] got = {actual.left, actual.top, actual.right, actual.bottom};
        for (int i = 0; i < 4; i++) assertEquals(actual.toString(), want[i], got[i], 0.1f);
    }

    @Test
    public void pathIsDrawn() {
        // close returns the pen to the subpath start, so the relative line starts at (10,10)
        assertRect(5, 5, 20, 20, bounds(node('M', 10, 10), node('h', 10), node('v', 10), node('z'), node('l', -5, -5)));
        // extra moveto pairs draw lines
        assertRect(0, 0, 30, 10, bounds(node('m', 0, 0, 30, 10)));
        // S mirrors the last control point (10,20) through (10,0) to (10,-20)
        assertRect(0, -20, 20, 20, bounds(node('M', 0, 0), node('C', 0, 20, 10, 20, 10, 0), node('S', 20, 0, 20, 0)));
        // without a curve before it, S takes the current point as its first control point
        assertRect(0, 0, 20, 5, bounds(node('M', 0, 0), node('S', 20, 5, 20, 0)));
        // a half circle through the top, then the same radii stretched for points too far apart
        assertRect(0, -10, 20, 0, bounds(node('M', 0, 0), node('A', 10, 10, 0, 0, 1, 20, 0)));
        assertRect(0, -20, 40, 0, bounds(node('M', 0, 0), node('a', 10, 10, 0, 0, 1, 40, 0)));
    }
}
