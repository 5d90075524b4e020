package unnamed;

/**
 * A task (job) that other code may wait for; TaskImpl is the implementation.
 */
public interface TaskHandle {
}
