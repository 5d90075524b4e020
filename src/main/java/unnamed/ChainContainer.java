package unnamed;

/**
 * A wrapping flow's settings and children, as its ChainRun rows and columns read them. Styles
 * and biases go to each chain's first widget; first/last styles of -1 mean no override.
 * Alignments: 0 top/start, 1 bottom/end, 2 centre, 3 baseline.
 */
public final class ChainContainer
{
    public LayoutWidget[] children;
    public int childCount;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int horizontalGap;
    public int verticalGap;
    public int horizontalStyle;
    public int verticalStyle;
    public float horizontalBias;
    public float verticalBias;
    public int firstHorizontalStyle;
    public int firstVerticalStyle;
    public int lastHorizontalStyle;
    public int lastVerticalStyle;
    public float firstHorizontalBias;
    public float firstVerticalBias;
    public float lastHorizontalBias;
    public float lastVerticalBias;
    public int horizontalAlign;
    public int verticalAlign;

    public ChainContainer(final LayoutWidget[] children) {
        this.children = children;
        this.childCount = children.length;
        this.horizontalBias = 0.5f;
        this.verticalBias = 0.5f;
        this.firstHorizontalStyle = -1;
        this.firstVerticalStyle = -1;
        this.lastHorizontalStyle = -1;
        this.lastVerticalStyle = -1;
        this.firstHorizontalBias = 0.5f;
        this.firstVerticalBias = 0.5f;
        this.lastHorizontalBias = 0.5f;
        this.lastVerticalBias = 0.5f;
        this.horizontalAlign = 2;
        this.verticalAlign = 2;
    }

    /**
     * A spreading match-constraint widget has no width of its own yet; a wrapping one keeps its
     * width but no more than max.
     */
    public final int getWidgetWidth(final LayoutWidget widget, final int max) {
        if (widget == null) {
            return 0;
        }
        if (widget.sizeBehaviours[0] == SizeBehaviour.MATCH_CONSTRAINT) {
            if (widget.matchDefaultWidth == 0) {
                return 0;
            }
            return Math.min(widget.getWidth(), max);
        }
        return widget.getWidth();
    }

    public final int getWidgetHeight(final LayoutWidget widget, final int max) {
        if (widget == null) {
            return 0;
        }
        if (widget.sizeBehaviours[1] == SizeBehaviour.MATCH_CONSTRAINT) {
            if (widget.matchDefaultHeight == 0) {
                return 0;
            }
            return Math.min(widget.getHeight(), max);
        }
        return widget.getHeight();
    }

    /**
     * Gives the widget its measured size; a fixed behaviour takes the size given, any other keeps
     * the widget's own.
     */
    public final void measureWidget(final LayoutWidget widget, final SizeBehaviour horizontal, final int width, final SizeBehaviour vertical, final int height) {
        if (horizontal == SizeBehaviour.FIXED) {
            widget.width = width;
        }
        if (vertical == SizeBehaviour.FIXED) {
            widget.height = height;
        }
    }
}
