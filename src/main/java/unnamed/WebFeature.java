package unnamed;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A WebView feature: name is the public name (several features may share one), webViewName the
 * name the WebView's support-library glue reports it under. Each registers itself in VALUES.
 */
public abstract class WebFeature implements FeatureHandle {
    public static final Set<WebFeature> VALUES = new HashSet<>();
    public static Set<String> webViewFeatures;
    public final String name;
    public final String webViewName;

    public WebFeature(String name, String webViewName) {
        this.name = name;
        this.webViewName = webViewName;
        VALUES.add(this);
    }

    public abstract boolean isSupportedByFramework();

    public boolean isSupportedByWebView() {
        return webViewFeatures().contains(webViewName);
    }

    // The features the installed WebView reports through its support-library glue; none without it.
    public static synchronized Set<String> webViewFeatures() {
        if (webViewFeatures == null) {
            webViewFeatures = new HashSet<>();
            try {
                ClassLoader loader = WebView.getWebViewClassLoader();
                InvocationHandler factory = (InvocationHandler) Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader)
                        .getDeclaredMethod("createWebViewProviderFactory").invoke(null);
                Method method = Class.forName("org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface", false, loader)
                        .getMethod("getSupportedFeatures");
                webViewFeatures.addAll(Arrays.asList((String[]) factory.invoke(null, method, null)));
            } catch (Throwable e) {
            }
        }
        return webViewFeatures;
    }
}
