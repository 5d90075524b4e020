package unnamed;

/**
 * A feature that is supported on some devices only (WebFeature).
 */
public interface FeatureHandle {
}
