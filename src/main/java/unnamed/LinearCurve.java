/*
 * Linear interpolation over sampled points, either for dimension 0 alone or for every dimension at
 * once. The output arrays need at least values[0].length entries. position clamps outside the time
 * range. slope uses segment to pick the bracketing pair, so it needs at least two points.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * Straight lines between the points (values[point][dimension] at times[point]). Before the first
 * point and after the last the curve holds the end value; the slope there is the end segment's.
 */
public final class LinearCurve extends AppStorageUtils {
    public double[] times;
    public double[][] values;

    @Override
    public double getPosition(double time) {
        return position(time, 0);
    }

    @Override
    public void getPositions(double time, double[] output) {
        for (int dim = 0; dim < values[0].length; dim++) {
            output[dim] = position(time, dim);
        }
    }

    @Override
    public void getPositionsFloat(double time, float[] output) {
        for (int dim = 0; dim < values[0].length; dim++) {
            output[dim] = (float) position(time, dim);
        }
    }

    @Override
    public double getSlope(double time) {
        return slope(time, 0);
    }

    @Override
    public void getSlopes(double time, double[] output) {
        for (int dim = 0; dim < values[0].length; dim++) {
            output[dim] = slope(time, dim);
        }
    }

    @Override
    public double[] getTimePoints() {
        return times;
    }

    public double position(double time, int dim) {
        int last = times.length - 1;
        if (time <= times[0]) {
            return values[0][dim];
        }
        if (time >= times[last]) {
            return values[last][dim];
        }
        // Example: times {0, 2, 4}, values {{0}, {10}, {30}} and time 3 give k = 1 and x = 0.5, so
        // the result is 10 + 20 * 0.5 = 20.
        int k = segment(time);
        double x = (time - times[k]) / (times[k + 1] - times[k]);
        return values[k][dim] + (values[k + 1][dim] - values[k][dim]) * x;
    }

    public double slope(double time, int dim) {
        int k = segment(time);
        // No clamp here, so times before the first point use segment 0. For the example points,
        // time -1 gives 10 / 2 = 5, and time 3 gives 20 / 2 = 10.
        return (values[k + 1][dim] - values[k][dim]) / (times[k + 1] - times[k]);
    }

    // The segment k with times[k] <= time < times[k + 1], kept within the first and last segments.
    public int segment(double time) {
        int k = 0;
        // times must be in rising order for this walk from the start. With three points the loop
        // stops at k = 1, so a time past the end still gets the last segment.
        while (k < times.length - 2 && time >= times[k + 1]) {
            k++;
        }
        return k;
    }

    /**
     * The task callbacks and font factories do nothing here; only the curve methods carry
     * behaviour.
     */
    @Override
    public void onFailure(Throwable error) {
    }

    @Override
    public void onResult(TaskResult result) {
    }

    @Override
    public Typeface createFromFontFamily(Context context, FontFamilyEntry entry, Resources resources, int style) {
        return null;
    }

    @Override
    public Typeface createTypefaceFromFonts(Context context, FontEntry[] fonts, int style) {
        return null;
    }
}
