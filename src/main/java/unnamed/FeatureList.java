/*
 * A table of WebView feature constants. Each FeatureFlag carries a public name, the name the
 * WebView reports, and the lowest API level at which the framework itself provides the feature.
 * isSupportedByFramework compares that level with the running SDK_INT.
 */
package unnamed;

/**
 * The WebView features the app knows, with the API level each is in the framework from. Reading
 * any of them fills WebFeature.VALUES.
 */
public final class FeatureList {
    /**
     * DEFAULT_FEATURE stands for the VISUAL_STATE_CALLBACK feature, which is in the framework from
     * API 23.
     */
    public static final FeatureFlag DEFAULT_FEATURE = new FeatureFlag("VISUAL_STATE_CALLBACK", "VISUAL_STATE_CALLBACK", 23);
    public static final FeatureFlag OFF_SCREEN_PRERASTER = new FeatureFlag("OFF_SCREEN_PRERASTER", "OFF_SCREEN_PRERASTER", 23);
    public static final FeatureFlag RECEIVE_WEB_RESOURCE_ERROR = new FeatureFlag("RECEIVE_WEB_RESOURCE_ERROR", "RECEIVE_WEB_RESOURCE_ERROR", 23);
    public static final FeatureFlag POST_WEB_MESSAGE = new FeatureFlag("POST_WEB_MESSAGE", "POST_WEB_MESSAGE", 23);
    public static final FeatureFlag DISABLED_ACTION_MODE_MENU_ITEMS = new FeatureFlag("DISABLED_ACTION_MODE_MENU_ITEMS", "DISABLED_ACTION_MODE_MENU_ITEMS", 24);
    public static final FeatureFlag SERVICE_WORKER_BASIC_USAGE = new FeatureFlag("SERVICE_WORKER_BASIC_USAGE", "SERVICE_WORKER_BASIC_USAGE", 24);
    /**
     * Enabling safe browsing is in the framework from API 26; starting it needs API 27.
     */
    public static final FeatureFlag SAFE_BROWSING_ENABLE = new FeatureFlag("SAFE_BROWSING_ENABLE", "SAFE_BROWSING_ENABLE", 26);
    public static final FeatureFlag START_SAFE_BROWSING = new FeatureFlag("START_SAFE_BROWSING", "START_SAFE_BROWSING", 27);
    // One public name, reported by older WebViews under its former name.
    public static final FeatureFlag SAFE_BROWSING_ALLOWLIST = new FeatureFlag("SAFE_BROWSING_ALLOWLIST", "SAFE_BROWSING_ALLOWLIST", 27);
    /**
     * Both allowlist entries have level 27, so the framework check gives the same answer for
     * either.
     */
    public static final FeatureFlag SAFE_BROWSING_WHITELIST = new FeatureFlag("SAFE_BROWSING_ALLOWLIST", "SAFE_BROWSING_WHITELIST", 27);
    public static final FeatureFlag TRACING_CONTROLLER_BASIC_USAGE = new FeatureFlag("TRACING_CONTROLLER_BASIC_USAGE", "TRACING_CONTROLLER_BASIC_USAGE", 28);
    /**
     * Example: on API 28, FORCE_DARK.isSupportedByFramework() is false, since 28 >= 29 fails,
     * while TRACING_CONTROLLER_BASIC_USAGE is true.
     */
    public static final FeatureFlag GET_WEB_VIEW_CLIENT = new FeatureFlag("GET_WEB_VIEW_CLIENT", "GET_WEB_VIEW_CLIENT", 29);
    public static final FeatureFlag FORCE_DARK = new FeatureFlag("FORCE_DARK", "FORCE_DARK", 29);
}
