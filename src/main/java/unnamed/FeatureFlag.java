package unnamed;

import android.os.Build;

/**
 * A WebView feature that the framework holds from API level apiLevel.
 */
public final class FeatureFlag extends WebFeature {
    public final int apiLevel;

    public FeatureFlag(String name, String webViewName, int apiLevel) {
        super(name, webViewName);
        this.apiLevel = apiLevel;
    }

    @Override
    public boolean isSupportedByFramework() {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
