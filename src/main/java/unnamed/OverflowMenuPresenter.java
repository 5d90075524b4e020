package unnamed;

import android.view.LayoutInflater;

/**
 * Shows a menu's overflow items as a list, each row inflated from itemLayout (a MenuItemView).
 */
public final class OverflowMenuPresenter
{
    public final MenuModel menu;
    public final LayoutInflater inflater;
    public final int itemLayout;

    public OverflowMenuPresenter(final MenuModel menu, final LayoutInflater inflater, final int itemLayout) {
        this.menu = menu;
        this.inflater = inflater;
        this.itemLayout = itemLayout;
    }
}
