package unnamed;

/**
 * The result onResult receives.
 */
public final class TaskResult {
}
