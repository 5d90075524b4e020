/*
 * A curve fixed at one point. Every position query returns value whatever the time is asked, every
 * slope is 0, and the only time point is time. getPosition reads only the first dimension, while
 * the array forms cover every dimension of value.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * One point (value at time), held at all times; the slope is 0.
 */
public final class ConstantCurve extends AppStorageUtils {
    public double time;
    public double[] value;

    @Override
    public double getPosition(double time) {
        return value[0];
    }

    @Override
    public void getPositions(double time, double[] output) {
        // output must hold at least value.length entries or arraycopy throws; entries past that
        // length keep their old contents.
        System.arraycopy(value, 0, output, 0, value.length);
    }

    @Override
    public void getPositionsFloat(double time, float[] output) {
        for (int dim = 0; dim < value.length; dim++) {
            output[dim] = (float) value[dim];
        }
    }

    @Override
    public double getSlope(double time) {
        return 0.0;
    }

    @Override
    public void getSlopes(double time, double[] output) {
        // Only the first value.length slots are zeroed, matching how many dimensions the positions
        // fill.
        for (int dim = 0; dim < value.length; dim++) {
            output[dim] = 0.0;
        }
    }

    @Override
    public double[] getTimePoints() {
        // A new one-element array on each call, so callers may change it freely.
        return new double[]{time};
    }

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
