package unnamed;

/**
 * One side (or the baseline) of a widget, connected to another widget's anchor at a margin.
 */
public final class WidgetAnchor
{
    // No gone margin: the normal margin applies when the target is gone.
    public static final int UNSET = Integer.MIN_VALUE;

    public final LayoutWidget owner;
    public WidgetAnchor target;
    public int margin;
    public int goneMargin;

    public WidgetAnchor(final LayoutWidget owner) {
        this.owner = owner;
        this.goneMargin = UNSET;
    }

    /**
     * A new connection replaces the old one and clears its gone margin; null disconnects.
     */
    public final void connect(final WidgetAnchor target, final int margin) {
        this.target = target;
        this.margin = (target == null) ? 0 : margin;
        this.goneMargin = UNSET;
    }

    public final boolean isConnected() {
        return this.target != null;
    }
}
