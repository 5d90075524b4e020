/*
 * Adapts an EasingCurve to Android's Interpolator: each animation fraction goes to valueAt, and
 * the double result is narrowed to float.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class EasingInterpolator implements Interpolator
{
    public final EasingCurve easing;

    public EasingInterpolator(final EasingCurve easing) {
        this.easing = easing;
    }

    @Override
    public final float getInterpolation(final float input) {
        return (float)this.easing.valueAt(input);
    }
}
