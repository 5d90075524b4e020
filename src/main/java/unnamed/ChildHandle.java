package unnamed;

/**
 * One child in its parent's list of children. The list's head has no childJob.
 */
public final class ChildHandle {
    public final JobCore parent;
    public final TaskHandle childJob;
    public ChildHandle next;

    public ChildHandle(JobCore parent, TaskHandle childJob) {
        this.parent = parent;
        this.childJob = childJob;
    }
}
