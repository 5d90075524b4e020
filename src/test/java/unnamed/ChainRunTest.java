/*
 * Tests ChainRun, which builds one row of a flow container. It sums its widgets' widths with gaps,
 * takes the tallest as head, and links their anchors into a horizontal chain between given left
 * and right anchors. The flow widget is 300 by 200, and each run gets four edge anchors plus 300
 * as its room. The tests check the width arithmetic, the links and margins that connect makes,
 * gone widgets, a later row hung below an earlier head, and spare width shared among
 * match-constraint widgets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;

public class ChainRunTest {
    private final LayoutWidget flow = new LayoutWidget(300, 200);

    private ChainRun row(ChainContainer container) {
        return new ChainRun(container, 0, flow.leftAnchor, flow.topAnchor, flow.rightAnchor, flow.bottomAnchor, 300);
    }

    @Test
    public void rowIsMeasuredAndChained() {
        LayoutWidget a = new LayoutWidget(40, 20);
        LayoutWidget b = new LayoutWidget(60, 30);
        ChainContainer container = new ChainContainer(new LayoutWidget[] {a, b});
        container.horizontalGap = 8;
        container.paddingLeft = 5;
        container.paddingRight = 7;
        container.firstHorizontalStyle = 2;
        container.firstHorizontalBias = 0.2f;
        ChainRun run = row(container);
        run.add(a);
        run.add(b);
        // widthSum adds each visible widget's width plus one gap, 40+8+60+8 = 116. getChainWidth
        // drops the trailing gap to give 108, and padding counts in neither.
        assertEquals(116, run.widthSum);
        assertEquals(108, run.getChainWidth());
        // b is the head as the taller of the two, and the chain height is its 30.
        assertSame(b, run.head);
        assertEquals(30, run.getChainHeight());

        // The first widget hangs on the flow's left with padding 5, and b's left hangs on a's
        // right with gap 8. a's right links back to b's left with margin 0, and b's right hangs on
        // the flow's right with padding 7. The container's first style and bias go onto the first
        // widget.
        run.connect(false, 0, true);
        assertSame(flow.leftAnchor, a.leftAnchor.target);
        assertEquals(5, a.leftAnchor.margin);
        assertSame(a.rightAnchor, b.leftAnchor.target);
        assertEquals(8, b.leftAnchor.margin);
        assertSame(b.leftAnchor, a.rightAnchor.target);
        assertEquals(0, a.rightAnchor.margin);
        assertSame(flow.rightAnchor, b.rightAnchor.target);
        assertEquals(7, b.rightAnchor.margin);
        assertEquals(2, a.horizontalChainStyle);
        assertEquals(0.2f, a.horizontalBias, 0f);
        // the head spans the flow; in a single row the others centre between the flow's sides too
        assertSame(flow.topAnchor, b.topAnchor.target);
        assertSame(flow.bottomAnchor, b.bottomAnchor.target);
        assertSame(flow.topAnchor, a.topAnchor.target);
        assertSame(flow.bottomAnchor, a.bottomAnchor.target);

        // connecting again clears the old links first
        a.leftAnchor.goneMargin = 99;
        // With verticalAlign 0, a non-head widget aligns its top to the head's top and leaves its
        // bottom unconnected.
        container.verticalAlign = 0;
        run.connect(false, 0, true);
        assertSame(b.topAnchor, a.topAnchor.target);
        assertFalse(a.bottomAnchor.isConnected());
        assertEquals(WidgetAnchor.UNSET, a.leftAnchor.goneMargin);
    }

    @Test
    public void goneWidgetsAddNoGapAndPassOnTheMargins() {
        LayoutWidget gone = new LayoutWidget(50, 10);
        gone.visibility = View.GONE;
        LayoutWidget a = new LayoutWidget(40, 20);
        LayoutWidget goneToo = new LayoutWidget(50, 10);
        goneToo.visibility = View.GONE;
        ChainContainer container = new ChainContainer(new LayoutWidget[] {gone, a, goneToo});
        container.horizontalGap = 8;
        container.paddingLeft = 5;
        container.paddingRight = 7;
        ChainRun run = row(container);
        run.add(gone);
        run.add(a);
        run.add(goneToo);
        // 48 is 40 plus one gap of 8, since gone widgets add neither width nor gap.
        assertEquals(48, run.widthSum);
        assertSame(a, run.head);
        run.connect(false, 0, true);
        // With gone neighbours on both sides, a's gone margins take the left padding 5 and the
        // right padding 7.
        assertEquals(5, a.leftAnchor.goneMargin);
        assertEquals(7, a.rightAnchor.goneMargin);
    }

    @Test
    public void laterRowHangsBelowThePreviousHead() {
        LayoutWidget first = new LayoutWidget(40, 20);
        LayoutWidget c = new LayoutWidget(40, 20);
        ChainContainer container = new ChainContainer(new LayoutWidget[] {first, c});
        container.verticalGap = 6;
        container.paddingTop = 3;
        ChainRun run = new ChainRun(container, 0, flow.leftAnchor, first.bottomAnchor, flow.rightAnchor, flow.bottomAnchor, 300);
        // firstIndex 1 with the previous head's bottom as top anchor makes this run a later row.
        run.firstIndex = 1;
        run.add(c);
        run.connect(false, 1, false);
        assertSame(first.bottomAnchor, c.topAnchor.target);
        // 9 is the vertical gap 6 plus top padding 3, the link runs both ways, and c's bottom
        // stays free.
        assertEquals(9, c.topAnchor.margin);
        assertSame(c.topAnchor, first.bottomAnchor.target);
        assertFalse(c.bottomAnchor.isConnected());
    }

    @Test
    public void matchWidgetsShareTheSpace() {
        LayoutWidget fixed = new LayoutWidget(40, 20);
        LayoutWidget m1 = new LayoutWidget(0, 20);
        LayoutWidget m2 = new LayoutWidget(0, 50);
        LayoutWidget m3 = new LayoutWidget(0, 20);
        // The three zero-width widgets are set to MATCH_CONSTRAINT in sizeBehaviours[0].
        m1.sizeBehaviours[0] = m2.sizeBehaviours[0] = m3.sizeBehaviours[0] = SizeBehaviour.MATCH_CONSTRAINT;
        ChainContainer container = new ChainContainer(new LayoutWidget[] {fixed, m1, m2, m3});
        ChainRun run = row(container);
        for (LayoutWidget w : container.children) run.add(w);
        assertEquals(40, run.widthSum);
        // 100 shared among 3 match widgets gives 33 each by integer division, so widthSum becomes
        // 40 + 99 = 139. m2 becomes head as the tallest at 50.
        run.distributeMatch(100);
        assertEquals(33, m2.getWidth());
        assertEquals(139, run.widthSum);
        assertSame(m2, run.head);
        assertEquals(3, run.matchCount);
    }
}
