package unnamed;

/**
 * A job with children. A ChildCancelHandler started on the head of children waits until every
 * child has completed, then the job completes with its final state.
 */
public class JobCore extends TaskImpl {
    public final ChildHandle children = new ChildHandle(this, null);
    public Object result;

    public synchronized ChildHandle attachChild(TaskHandle childJob) {
        ChildHandle last = children;
        while (last.next != null) {
            last = last.next;
        }
        last.next = new ChildHandle(this, childJob);
        return last.next;
    }

    public static ChildHandle nextChild(ChildHandle child) {
        synchronized (child.parent) {
            return child.next;
        }
    }

    /**
     * The root cause if there is one, else the cause of the first child that failed, else the
     * proposed state.
     */
    public Object finalState(FinishingState finishing, Object state) {
        synchronized (this) {
            for (ChildHandle child = children.next; child != null && finishing.rootCause == null; child = child.next) {
                finishing.rootCause = ((TaskImpl) child.childJob).cause;
            }
        }
        return finishing.rootCause != null ? finishing.rootCause : state;
    }

    public void afterCompletion(Object state) {
        result = state;
        complete(state instanceof Throwable ? (Throwable) state : null);
    }
}
