/*
 * Tests that ChildCancelHandler, fired on a parent JobCore, holds the parent's completion until
 * its attached child tasks finish, then completes it with the given result. A child that fails
 * makes its exception the parent's result and cause. A child already finished when attached does
 * not delay the parent.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class ChildCancelHandlerTest {
    @Test
    public void parentCompletesAfterItsChildren() {
        JobCore parent = new JobCore();
        TaskImpl finished = new TaskImpl();
        finished.complete(null);
        TaskImpl first = new TaskImpl();
        TaskImpl second = new TaskImpl();
        parent.attachChild(finished);
        parent.attachChild(first);
        parent.attachChild(second);
        // After onCancelled the parent waits on first and second; finished was already complete.
        new ChildCancelHandler(parent, new FinishingState(null), parent.children, "result").onCancelled(null);
        assertFalse(parent.completed);
        // The children finish out of order, and the parent completes only after the last one.
        second.complete(null);
        assertFalse(parent.completed);
        first.complete(null);
        assertTrue(parent.completed);
        assertEquals("result", parent.result);
    }

    @Test
    public void aFailedChildFailsTheParent() {
        JobCore parent = new JobCore();
        TaskImpl child = new TaskImpl();
        parent.attachChild(child);
        new ChildCancelHandler(parent, new FinishingState(null), parent.children, "result").onCancelled(null);
        IOException failure = new IOException("child failed");
        // The failure replaces "result" as the parent's result.
        child.complete(failure);
        assertTrue(parent.completed);
        assertSame(failure, parent.result);
        assertSame(failure, parent.cause);
    }
}
