package unnamed;

/**
 * How long an I/O operation may take: a timeout per operation and an optional deadline.
 */
public class TimeoutPolicy
{
    // Never times out.
    public static final TimeoutPolicy NONE = new TimeoutPolicy();

    public long timeoutNanos;
    public boolean hasDeadline;
    public long deadlineNanoTime;

    public TimeoutPolicy clearDeadline() {
        this.hasDeadline = false;
        return this;
    }

    public TimeoutPolicy clearTimeout() {
        this.timeoutNanos = 0L;
        return this;
    }
}
