package unnamed;

/**
 * A cubic-bezier easing from (0,0) to (1,1) through control points (x1,y1) and (x2,y2), as CSS's
 * cubic-bezier(); valueAt(x) gives the curve's y at x.
 */
public final class EasingCurve
{
    public final double x1;
    public final double y1;
    public final double x2;
    public final double y2;

    public EasingCurve(final double x1, final double y1, final double x2, final double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    // One coordinate of the bezier at t, the end points being 0 and 1.
    private static double bezier(final double t, final double p1, final double p2) {
        final double u = 1.0 - t;
        return 3.0 * u * u * t * p1 + 3.0 * u * t * t * p2 + t * t * t;
    }

    /**
     * Finds t with x(t) = x by bisection (x(t) rises when x1 and x2 lie in [0,1]), then returns
     * y(t). x outside [0,1] is clamped.
     */
    public final double valueAt(final double x) {
        if (x <= 0.0) {
            return 0.0;
        }
        if (x >= 1.0) {
            return 1.0;
        }
        double low = 0.0;
        double high = 1.0;
        double t = x;
        for (int i = 0; i < 60; ++i) {
            t = (low + high) / 2.0;
            if (bezier(t, this.x1, this.x2) < x) {
                low = t;
            }
            else {
                high = t;
            }
        }
        return bezier(t, this.y1, this.y2);
    }
}
