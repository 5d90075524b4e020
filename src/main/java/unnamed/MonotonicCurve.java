/*
 * Hermite interpolation per dimension, using tangents the caller fills in; nothing here computes
 * them. position and slope share segment to find the bracketing pair. Time is mapped onto x from 0
 * to 1 across a piece of length h. slope is the derivative of the position formula: the value
 * terms are divided by h, because x changes by 1/h per unit of time. Tangent terms are scaled by h
 * in position and so lose that factor in slope.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * Cubic Hermite pieces between the points (values[point][dimension] at times[point]) with the
 * given tangents, so each piece meets the next with the same slope. Before the first point and
 * after the last the curve goes on straight along the end tangent.
 */
public final class MonotonicCurve extends AppStorageUtils {
    public double[] times;
    public double[][] values;
    public double[][] tangents;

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
            // Straight-line extension: with values[0] 5, tangent 2 and a time one unit before
            // times[0], the result is 3.
            return values[0][dim] + (time - times[0]) * tangents[0][dim];
        }
        if (time >= times[last]) {
            return values[last][dim] + (time - times[last]) * tangents[last][dim];
        }
        int k = segment(time);
        double h = times[k + 1] - times[k];
        double x = (time - times[k]) / h;
        double x2 = x * x;
        double x3 = x2 * x;
        // Example: times {0, 2}, values {{0}, {4}}, zero tangents and time 1 give h = 2 and x =
        // 0.5. The two value weights are then 0.5 each, so the position is 2.
        return (2 * x3 - 3 * x2 + 1) * values[k][dim] + (x3 - 2 * x2 + x) * h * tangents[k][dim]
                + (3 * x2 - 2 * x3) * values[k + 1][dim] + (x3 - x2) * h * tangents[k + 1][dim];
    }

    public double slope(double time, int dim) {
        int last = times.length - 1;
        if (time <= times[0]) {
            // Outside the range the slope is the constant end tangent, which matches the straight
            // extension in position.
            return tangents[0][dim];
        }
        if (time >= times[last]) {
            return tangents[last][dim];
        }
        int k = segment(time);
        double h = times[k + 1] - times[k];
        double x = (time - times[k]) / h;
        double x2 = x * x;
        // For the same example, time 1 gives 1.5 * 4 / 2 = 3 from the value terms; the tangent
        // terms add nothing.
        return ((6 * x2 - 6 * x) * values[k][dim] + (6 * x - 6 * x2) * values[k + 1][dim]) / h
                + (3 * x2 - 4 * x + 1) * tangents[k][dim] + (3 * x2 - 2 * x) * tangents[k + 1][dim];
    }

    // The segment k with times[k] <= time < times[k + 1], kept within the first and last segments.
    public int segment(double time) {
        int k = 0;
        // times must be in rising order. With three points the loop stops at k = 1, so times at or
        // past times[2] still use the last piece.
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
