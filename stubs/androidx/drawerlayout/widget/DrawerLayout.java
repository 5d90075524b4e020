// Stand-in for AndroidX DrawerLayout: a FrameLayout whose children with a start or end gravity are
// drawers, hidden until opened. a(listener) adds a drawer listener and d() closes the drawers (the
// names the app calls).
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final ArrayList<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Hidden at once with GONE, where AndroidX slides drawers off screen.
        if (isDrawer(child)) child.setVisibility(View.GONE);
    }

    private static boolean isDrawer(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (!(params instanceof FrameLayout.LayoutParams)) return false;
        // Under this mask START counts as LEFT and END as RIGHT, whatever the layout direction.
        int horizontal = ((FrameLayout.LayoutParams) params).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
    }

    public void a(DrawerListener listener) {
        listeners.add(listener);
    }

    public boolean isDrawerOpen() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i)) && getChildAt(i).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /**
     * Opens every closed drawer and notifies at once; AndroidX opens one chosen drawer and
     * notifies after its slide.
     */
    public void openDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && child.getVisibility() != View.VISIBLE) {
                child.setVisibility(View.VISIBLE);
                child.bringToFront();
                for (DrawerListener listener : listeners) listener.onDrawerOpened(child);
            }
        }
    }

    public void d() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
                for (DrawerListener listener : listeners) listener.onDrawerClosed(child);
            }
        }
    }
}
