package unnamed;

import android.view.View;

/**
 * A widget laid out by constraints: four sides and a baseline, a size per axis, and the chain
 * style and bias it takes when it heads a chain.
 */
public final class LayoutWidget
{
    public final WidgetAnchor leftAnchor;
    public final WidgetAnchor topAnchor;
    public final WidgetAnchor rightAnchor;
    public final WidgetAnchor bottomAnchor;
    public final WidgetAnchor baselineAnchor;
    public final SizeBehaviour[] sizeBehaviours;
    // 0 visible, 4 invisible, 8 gone, as View's constants.
    public int visibility;
    public boolean hasBaseline;
    public int horizontalChainStyle;
    public int verticalChainStyle;
    public float horizontalBias;
    public float verticalBias;
    // For match-constraint sizes: 0 spreads over the space given, 1 wraps the content.
    public int matchDefaultWidth;
    public int matchDefaultHeight;
    public int width;
    public int height;

    public LayoutWidget(final int width, final int height) {
        this.leftAnchor = new WidgetAnchor(this);
        this.topAnchor = new WidgetAnchor(this);
        this.rightAnchor = new WidgetAnchor(this);
        this.bottomAnchor = new WidgetAnchor(this);
        this.baselineAnchor = new WidgetAnchor(this);
        this.sizeBehaviours = new SizeBehaviour[] { SizeBehaviour.FIXED, SizeBehaviour.FIXED };
        this.horizontalBias = 0.5f;
        this.verticalBias = 0.5f;
        this.width = width;
        this.height = height;
    }

    /**
     * A gone widget takes no space.
     */
    public final int getWidth() {
        return (this.visibility == View.GONE) ? 0 : this.width;
    }

    public final int getHeight() {
        return (this.visibility == View.GONE) ? 0 : this.height;
    }

    public final void resetAnchors() {
        this.leftAnchor.connect(null, 0);
        this.topAnchor.connect(null, 0);
        this.rightAnchor.connect(null, 0);
        this.bottomAnchor.connect(null, 0);
        this.baselineAnchor.connect(null, 0);
    }

    /**
     * Connects one of this widget's own anchors; an anchor of another widget is left alone.
     */
    public final void connectAnchor(final WidgetAnchor anchor, final WidgetAnchor target, final int margin) {
        if (anchor.owner == this) {
            anchor.connect(target, margin);
        }
    }
}
