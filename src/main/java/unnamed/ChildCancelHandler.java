/*
 * Waits for a parent job's children one at a time before finishing the parent. When its child
 * completes, each handler moves to the next child and registers a fresh handler there that carries
 * the same parent, continuation and state.
 */
package unnamed;

public final class ChildCancelHandler extends CancelHandler
{
    public final JobCore parent;
    public final FinishingState continuation;
    public final ChildHandle child;
    public final Object state;

    public ChildCancelHandler(final JobCore parent, final FinishingState continuation, final ChildHandle child, final Object state) {
        this.parent = parent;
        this.continuation = continuation;
        this.child = child;
        this.state = state;
    }

    @Override
    public final Object invoke(final Object o) {
        this.onCancelled((Throwable)o);
        return UnitValue.INSTANCE;
    }

    @Override
    public final void onCancelled(final Throwable cause) {
        final ChildHandle child = this.child;
        final JobCore parent = this.parent;
        ChildHandle next = JobCore.nextChild(child);
        final FinishingState continuation = this.continuation;
        final Object state = this.state;
        if (next != null) {
            do {
                // A handle other than EmptyHandle.INSTANCE ends this walk and leaves the new
                // handler to continue it, while EmptyHandle moves straight to the next child. With
                // no children left, the parent's final state is computed and passed to
                // afterCompletion.
                if (AppStorageUtils.invokeOnCompletion(next.childJob, false, new ChildCancelHandler(parent, continuation, next, state), 1) != EmptyHandle.INSTANCE) {
                    return;
                }
                next = JobCore.nextChild(next);
            } while (next != null);
        }
        parent.afterCompletion(parent.finalState(continuation, state));
    }
}
