/*
 * Builds one run of a wrapping flow of widgets from a ChainContainer: a row for orientation 0 or a
 * column for orientation 1. add accumulates the main-axis size, counts match-constraint widgets
 * and keeps the widget with the largest cross-axis size as head. distributeMatch then gives the
 * match-constraint widgets equal shares and recomputes those sums, and connect resets and rewires
 * anchors into a chain. connect and distributeMatch read widgets from container.children starting
 * at firstIndex, not from what add received. A later run is linked to the one before it through
 * its head.
 */
package unnamed;

import android.view.View;

public final class ChainRun
{
    public int endMargin;
    public WidgetAnchor endTarget;
    public final ChainContainer container;
    /**
     * startAnchor and endAnchor always bound the left and right sides and startTarget and
     * endTarget the top and bottom, whichever axis is the main one.
     */
    public WidgetAnchor startAnchor;
    public WidgetAnchor startTarget;
    /**
     * Number of widgets added; connect and distributeMatch walk that many children from
     * firstIndex, stopping early at the container's childCount.
     */
    public int widgetCount;
    public WidgetAnchor endAnchor;
    public int orientation;
    /**
     * Widget with the largest cross-axis size; the other widgets align to it, and it links this
     * run to the neighbouring runs.
     */
    public LayoutWidget head;
    /**
     * On the main axis this is the running sum of sizes plus gaps, and across it the head's size;
     * heightSum follows the same rule with the axes swapped.
     */
    public int widthSum;
    public int heightSum;
    public int headSize;
    /**
     * Widgets whose main-axis behaviour is MATCH_CONSTRAINT; each adds 0 to the main-axis sum
     * until distributeMatch sizes it.
     */
    public int matchCount;
    public int bottomMargin;
    /**
     * Index in container.children of the run's first widget.
     */
    public int firstIndex;
    /**
     * Forwarded to the container's getWidgetWidth and getWidgetHeight.
     */
    public int pass;
    public int startMargin;
    public int topMargin;

    /**
     * The margins start as the container's padding; setup can later replace them together with the
     * orientation, anchors and pass.
     */
    public ChainRun(final ChainContainer container, final int orientation, final WidgetAnchor startAnchor, final WidgetAnchor startTarget, final WidgetAnchor endAnchor, final WidgetAnchor endTarget, final int pass) {
        this.head = null;
        this.headSize = 0;
        this.startMargin = 0;
        this.topMargin = 0;
        this.endMargin = 0;
        this.bottomMargin = 0;
        this.widthSum = 0;
        this.heightSum = 0;
        this.firstIndex = 0;
        this.widgetCount = 0;
        this.matchCount = 0;
        this.pass = 0;
        this.container = container;
        this.orientation = orientation;
        this.startAnchor = startAnchor;
        this.startTarget = startTarget;
        this.endAnchor = endAnchor;
        this.endTarget = endTarget;
        this.startMargin = container.paddingLeft;
        this.topMargin = container.paddingTop;
        this.endMargin = container.paddingRight;
        this.bottomMargin = container.paddingBottom;
        this.pass = pass;
    }

    /**
     * Main-axis size adds one gap for each widget whose visibility is not GONE. Match-constraint
     * widgets count as 0 here and are sized later by distributeMatch. Example: visible widths 40
     * and 60 with gap 8 give widthSum 116.
     */
    public final void add(final LayoutWidget head) {
        if (this.orientation == 0) {
            int width = this.container.getWidgetWidth(head, this.pass);
            if (head.sizeBehaviours[0] == SizeBehaviour.MATCH_CONSTRAINT) {
                ++this.matchCount;
                width = 0;
            }
            final ChainContainer container = this.container;
            this.widthSum += width + ((head.visibility != View.GONE) ? container.horizontalGap : 0);
            final int height = this.container.getWidgetHeight(head, this.pass);
            // Only a strictly larger height replaces the head, so on a tie the earlier widget
            // stays head, and heightSum always equals the head's height.
            if (this.head == null || this.headSize < height) {
                this.head = head;
                this.headSize = height;
                this.heightSum = height;
            }
        }
        else {
            final int width = this.container.getWidgetWidth(head, this.pass);
            int height = this.container.getWidgetHeight(head, this.pass);
            if (head.sizeBehaviours[1] == SizeBehaviour.MATCH_CONSTRAINT) {
                ++this.matchCount;
                height = 0;
            }
            final ChainContainer container = this.container;
            this.heightSum += height + ((head.visibility != View.GONE) ? container.verticalGap : 0);
            if (this.head == null || this.headSize < width) {
                this.head = head;
                this.headSize = width;
                this.widthSum = width;
            }
        }
        ++this.widgetCount;
    }

    /**
     * Rewires the run's anchors. rowIndex is the run's position among the runs and isLast marks
     * the final run. reversed changes the visiting order of a horizontal run, and for a vertical
     * run it changes which sides the head and its neighbours attach to. Example: three widgets
     * with reversed set are visited at child offsets 2, 1, 0.
     */
    public final void connect(final boolean reversed, final int rowIndex, final boolean isLast) {
        final int widgetCount = this.widgetCount;
        // Anchors are cleared before the early returns below, so an empty or headless run leaves
        // its widgets unconnected.
        for (int i = 0; i < widgetCount; ++i) {
            final int firstIndex = this.firstIndex;
            final ChainContainer container = this.container;
            if (firstIndex + i >= container.childCount) {
                break;
            }
            final LayoutWidget widget = container.children[firstIndex + i];
            if (widget != null) {
                widget.resetAnchors();
            }
        }
        if (widgetCount == 0) {
            return;
        }
        if (this.head == null) {
            return;
        }
        final ChainContainer container = this.container;
        // True only for a run that is both first and last, that is, the only run.
        final boolean singleRow = isLast && rowIndex == 0;
        int firstVisible = -1;
        int lastVisible = -1;
        // These are visiting positions k, taken after any reversal, not child indices. Only
        // VISIBLE counts, and both stay -1 when nothing is visible.
        for (int k = 0; k < widgetCount; ++k) {
            final int index = reversed ? widgetCount - 1 - k : k;
            final int position = this.firstIndex + index;
            if (position >= container.childCount) {
                break;
            }
            if (container.children[position].visibility == View.VISIBLE) {
                if (firstVisible == -1) {
                    firstVisible = k;
                }
                lastVisible = k;
            }
        }
        if (this.orientation == 0) {
            final LayoutWidget head = this.head;
            head.verticalChainStyle = container.verticalStyle;
            int topOffset;
            // Runs after the first are offset by one vertical gap from the run before them.
            if (rowIndex > 0) {
                topOffset = this.topMargin + container.verticalGap;
            }
            else {
                topOffset = this.topMargin;
            }
            final WidgetAnchor headTop = head.topAnchor;
            headTop.connect(this.startTarget, topOffset);
            final WidgetAnchor headBottom = head.bottomAnchor;
            // Only the last run pins the head's bottom to endTarget; an earlier run is held from
            // below by the next run.
            if (isLast) {
                headBottom.connect(this.endTarget, this.bottomMargin);
            }
            if (rowIndex > 0) {
                // Connects the bottom of startTarget's owner to this head's top, joining the run
                // heads into a vertical chain.
                this.startTarget.owner.bottomAnchor.connect(headTop, 0);
            }
            // Baseline alignment uses the first widget of the row that has a baseline
            LayoutWidget baselineWidget = head;
            // Vertical align 3 uses baselines; when the head has none, the first widget in
            // visiting order that has one becomes the reference.
            if (container.verticalAlign == 3 && !head.hasBaseline) {
                for (int k = 0; k < widgetCount; ++k) {
                    final int index = reversed ? widgetCount - 1 - k : k;
                    final int position = this.firstIndex + index;
                    if (position >= container.childCount) {
                        break;
                    }
                    final LayoutWidget candidate = container.children[position];
                    if (candidate.hasBaseline) {
                        baselineWidget = candidate;
                        break;
                    }
                }
            }
            LayoutWidget previous = null;
            for (int k = 0; k < widgetCount; ++k) {
                final int index;
                if (reversed) {
                    index = widgetCount - 1 - k;
                }
                else {
                    index = k;
                }
                final int position = this.firstIndex + index;
                if (position >= container.childCount) {
                    return;
                }
                final LayoutWidget widget = container.children[position];
                // The first widget visited takes the start anchor and margin; under reversal this
                // is the child at the highest offset.
                if (k == 0) {
                    widget.connectAnchor(widget.leftAnchor, this.startAnchor, this.startMargin);
                }
                // Chain style and bias go on child offset 0, which is visited last under reversal.
                // The first run may override them, and otherwise the last run may; -1 means no
                // override, so the only run prefers the first-run values when they are set.
                if (index == 0) {
                    int style = container.horizontalStyle;
                    float bias = container.horizontalBias;
                    if (this.firstIndex == 0 && container.firstHorizontalStyle != -1) {
                        style = container.firstHorizontalStyle;
                        bias = container.firstHorizontalBias;
                    }
                    else if (isLast && container.lastHorizontalStyle != -1) {
                        style = container.lastHorizontalStyle;
                        bias = container.lastHorizontalBias;
                    }
                    widget.horizontalChainStyle = style;
                    widget.horizontalBias = bias;
                }
                if (k == widgetCount - 1) {
                    widget.connectAnchor(widget.rightAnchor, this.endAnchor, this.endMargin);
                }
                if (previous != null) {
                    final WidgetAnchor previousRight = previous.rightAnchor;
                    // Each pair is joined both ways, left to the previous right with the
                    // horizontal gap and the previous right back to left with 0, which forms the
                    // chain.
                    widget.leftAnchor.connect(previousRight, container.horizontalGap);
                    final WidgetAnchor left = widget.leftAnchor;
                    // The first VISIBLE widget gets startMargin as the goneMargin of its left
                    // anchor; when it is visited first, previous is null and this block is
                    // skipped.
                    if (k == firstVisible) {
                        final int startMargin = this.startMargin;
                        if (left.isConnected()) {
                            left.goneMargin = startMargin;
                        }
                    }
                    previousRight.connect(left, 0);
                    // The widget just after the last VISIBLE one gives the previous widget's right
                    // anchor endMargin as goneMargin. With nothing visible lastVisible is -1, so
                    // this would match k 0, which has no previous.
                    if (k == lastVisible + 1) {
                        final int endMargin = this.endMargin;
                        if (previousRight.isConnected()) {
                            previousRight.goneMargin = endMargin;
                        }
                    }
                }
                if (widget != head) {
                    // Cross-axis alignment of the non-head widgets: 3 uses baselines, 0 attaches
                    // tops to the head and 1 attaches bottoms. Any other value attaches both
                    // edges: to the container targets in the only run, and to the head's edges
                    // otherwise. A widget without a baseline under align 3 falls through to that
                    // last case.
                    final int align = container.verticalAlign;
                    if (align == 3 && baselineWidget.hasBaseline && widget != baselineWidget && widget.hasBaseline) {
                        widget.baselineAnchor.connect(baselineWidget.baselineAnchor, 0);
                    }
                    else if (align == 0) {
                        widget.topAnchor.connect(headTop, 0);
                    }
                    else if (align == 1) {
                        widget.bottomAnchor.connect(headBottom, 0);
                    }
                    else if (singleRow) {
                        widget.topAnchor.connect(this.startTarget, this.topMargin);
                        widget.bottomAnchor.connect(this.endTarget, this.bottomMargin);
                    }
                    else {
                        widget.topAnchor.connect(headTop, 0);
                        widget.bottomAnchor.connect(headBottom, 0);
                    }
                }
                previous = widget;
            }
            return;
        }
        final LayoutWidget head = this.head;
        head.horizontalChainStyle = container.horizontalStyle;
        // Runs after the first are offset by one horizontal gap.
        int startOffset = this.startMargin;
        if (rowIndex > 0) {
            startOffset += container.horizontalGap;
        }
        final WidgetAnchor headLeft = head.leftAnchor;
        final WidgetAnchor headRight = head.rightAnchor;
        // Reversal mirrors the head's connections: its right side takes startOffset from endAnchor
        // and, in the last run, its left side takes endMargin from startAnchor.
        if (reversed) {
            headRight.connect(this.endAnchor, startOffset);
            if (isLast) {
                headLeft.connect(this.startAnchor, this.endMargin);
            }
            if (rowIndex > 0) {
                this.endAnchor.owner.leftAnchor.connect(headRight, 0);
            }
        }
        else {
            headLeft.connect(this.startAnchor, startOffset);
            if (isLast) {
                headRight.connect(this.endAnchor, this.endMargin);
            }
            if (rowIndex > 0) {
                this.startAnchor.owner.rightAnchor.connect(headLeft, 0);
            }
        }
        LayoutWidget previous = null;
        // Widgets here are always visited in child order; reversed changes only which sides they
        // attach to.
        for (int k = 0; k < widgetCount; ++k) {
            final int position = this.firstIndex + k;
            // Leaves the whole method, not just the loop, once past the container's children.
            if (position >= container.childCount) {
                return;
            }
            final LayoutWidget widget = container.children[position];
            // Style and bias follow the same first-run, then last-run override rule as the
            // horizontal branch.
            if (k == 0) {
                widget.connectAnchor(widget.topAnchor, this.startTarget, this.topMargin);
                int style = container.verticalStyle;
                float bias = container.verticalBias;
                if (this.firstIndex == 0 && container.firstVerticalStyle != -1) {
                    bias = container.firstVerticalBias;
                    style = container.firstVerticalStyle;
                }
                else if (isLast && container.lastVerticalStyle != -1) {
                    bias = container.lastVerticalBias;
                    style = container.lastVerticalStyle;
                }
                widget.verticalChainStyle = style;
                widget.verticalBias = bias;
            }
            if (k == widgetCount - 1) {
                widget.connectAnchor(widget.bottomAnchor, this.endTarget, this.bottomMargin);
            }
            if (previous != null) {
                final WidgetAnchor previousBottom = previous.bottomAnchor;
                widget.topAnchor.connect(previousBottom, container.verticalGap);
                final WidgetAnchor top = widget.topAnchor;
                if (k == firstVisible) {
                    final int topMargin = this.topMargin;
                    if (top.isConnected()) {
                        top.goneMargin = topMargin;
                    }
                }
                previousBottom.connect(top, 0);
                if (k == lastVisible + 1) {
                    final int bottomMargin = this.bottomMargin;
                    if (previousBottom.isConnected()) {
                        previousBottom.goneMargin = bottomMargin;
                    }
                }
            }
            // Horizontal alignment: 0 and 1 attach one side to the head and 2 attaches both, while
            // reversed swaps the sides that 0 and 1 use. Only the non-reversed case 2 in the only
            // run spans the container anchors with the margins instead.
            if (widget != head) {
                final int align = container.horizontalAlign;
                if (reversed) {
                    switch (align) {
                        case 0: {
                            widget.rightAnchor.connect(headRight, 0);
                            break;
                        }
                        case 1: {
                            widget.leftAnchor.connect(headLeft, 0);
                            break;
                        }
                        case 2: {
                            widget.leftAnchor.connect(headLeft, 0);
                            widget.rightAnchor.connect(headRight, 0);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else {
                    switch (align) {
                        case 0: {
                            widget.leftAnchor.connect(headLeft, 0);
                            break;
                        }
                        case 1: {
                            widget.rightAnchor.connect(headRight, 0);
                            break;
                        }
                        case 2: {
                            if (singleRow) {
                                widget.leftAnchor.connect(this.startAnchor, this.startMargin);
                                widget.rightAnchor.connect(this.endAnchor, this.endMargin);
                                break;
                            }
                            widget.leftAnchor.connect(headLeft, 0);
                            widget.rightAnchor.connect(headRight, 0);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            previous = widget;
        }
    }

    /**
     * On the main axis this is heightSum minus the one trailing vertical gap; across it heightSum
     * is the head's height and is returned as is.
     */
    public final int getChainHeight() {
        if (this.orientation == 1) {
            return this.heightSum - this.container.verticalGap;
        }
        return this.heightSum;
    }

    /**
     * Removes one horizontal gap from the main-axis sum; widths 40 and 60 with gap 8 give widthSum
     * 116 and a chain width of 108.
     */
    public final int getChainWidth() {
        if (this.orientation == 0) {
            return this.widthSum - this.container.horizontalGap;
        }
        return this.widthSum;
    }

    /**
     * Splits available equally by integer division among the match-constraint widgets, so 100 over
     * 3 gives each 33 and leaves 1 unused. Only widgets whose matchDefault on that axis is 0 are
     * re-measured with a FIXED size; the rest keep their size.
     */
    public final void distributeMatch(final int available) {
        if (this.matchCount == 0) {
            return;
        }
        final int widgetCount = this.widgetCount;
        final int share = available / this.matchCount;
        for (int i = 0; i < widgetCount; ++i) {
            final int firstIndex = this.firstIndex;
            final ChainContainer container = this.container;
            if (firstIndex + i >= container.childCount) {
                break;
            }
            final LayoutWidget widget = container.children[firstIndex + i];
            if (this.orientation == 0) {
                if (widget != null && widget.sizeBehaviours[0] == SizeBehaviour.MATCH_CONSTRAINT && widget.matchDefaultWidth == 0) {
                    this.container.measureWidget(widget, SizeBehaviour.FIXED, share, widget.sizeBehaviours[1], widget.getHeight());
                }
            }
            else if (widget != null && widget.sizeBehaviours[1] == SizeBehaviour.MATCH_CONSTRAINT && widget.matchDefaultHeight == 0) {
                this.container.measureWidget(widget, widget.sizeBehaviours[0], widget.getWidth(), SizeBehaviour.FIXED, share);
            }
        }
        // The sums and the head are rebuilt from the measured sizes, so they now include the
        // shares in place of 0; horizontal runs read widths through getWidth, while vertical runs
        // query getWidgetHeight again.
        this.heightSum = (this.widthSum = 0);
        this.head = null;
        this.headSize = 0;
        for (int j = 0; j < this.widgetCount; ++j) {
            final int firstIndex = this.firstIndex;
            final ChainContainer container = this.container;
            if (firstIndex + j >= container.childCount) {
                break;
            }
            final LayoutWidget widget = container.children[firstIndex + j];
            if (this.orientation == 0) {
                this.widthSum += widget.getWidth() + ((widget.visibility != View.GONE) ? this.container.horizontalGap : 0);
                final int height = this.container.getWidgetHeight(widget, this.pass);
                if (this.head == null || this.headSize < height) {
                    this.head = widget;
                    this.headSize = height;
                    this.heightSum = height;
                }
            }
            else {
                final int width = this.container.getWidgetWidth(widget, this.pass);
                final int height = this.container.getWidgetHeight(widget, this.pass);
                this.heightSum += height + ((widget.visibility != View.GONE) ? this.container.verticalGap : 0);
                if (this.head == null || this.headSize < width) {
                    this.head = widget;
                    this.headSize = width;
                    this.widthSum = width;
                }
            }
        }
    }

    /**
     * Reconfigures the run for reuse; counts, sums, the head and firstIndex are left unchanged.
     */
    public final void setup(final int orientation, final WidgetAnchor startAnchor, final WidgetAnchor startTarget, final WidgetAnchor endAnchor, final WidgetAnchor endTarget, final int startMargin, final int topMargin, final int endMargin, final int bottomMargin, final int pass) {
        this.orientation = orientation;
        this.startAnchor = startAnchor;
        this.startTarget = startTarget;
        this.endAnchor = endAnchor;
        this.endTarget = endTarget;
        this.startMargin = startMargin;
        this.topMargin = topMargin;
        this.endMargin = endMargin;
        this.bottomMargin = bottomMargin;
        this.pass = pass;
    }
}
