/*
 * Adapts a menu's non-action items to a list and hides the item that is currently expanded.
 * expandedIndex caches that item's position and is refreshed in the constructor and before each
 * notifyDataSetChanged, and getCount and getItem skip it. Example: items A, B, C, D with B
 * expanded give expandedIndex 1 and count 3, and positions 0, 1, 2 map to A, C, D.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public final class OverflowAdapter extends BaseAdapter
{
    /**
     * -1 when no item is expanded or the expanded item is not among the non-action items.
     */
    public int expandedIndex;
    public final OverflowMenuPresenter host;

    public OverflowAdapter(final OverflowMenuPresenter host) {
        super();
        this.expandedIndex = -1;
        this.host = host;
        this.findExpandedIndex();
    }

    public final void findExpandedIndex() {
        final OverflowMenuPresenter host = this.host;
        final MenuItemData expandedItem = host.menu.getExpandedItem();
        if (expandedItem != null) {
            final ArrayList<MenuItemData> nonActionItems = host.menu.getNonActionItems();
            for (int size = nonActionItems.size(), i = 0; i < size; ++i) {
                if (nonActionItems.get(i) == expandedItem) {
                    this.expandedIndex = i;
                    return;
                }
            }
        }
        this.expandedIndex = -1;
    }

    @Override
    public final MenuItemData getItem(final int position) {
        final OverflowMenuPresenter host = this.host;
        final ArrayList<MenuItemData> nonActionItems = host.menu.getNonActionItems();
        int index = position;
        if (this.expandedIndex >= 0 && position >= this.expandedIndex) {
            index = position + 1;
        }
        return nonActionItems.get(index);
    }

    @Override
    public final int getCount() {
        final OverflowMenuPresenter host = this.host;
        int count = host.menu.getNonActionItems().size();
        if (this.expandedIndex >= 0) {
            --count;
        }
        return count;
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are adapter positions, so an item's id changes when the expanded item moves past it.
        return position;
    }

    @Override
    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        // A recycled view is reused; a new row is inflated from the presenter's itemLayout without
        // being attached, and each row must be a MenuItemView.
        View inflate = view;
        if (view == null) {
            final OverflowMenuPresenter host = this.host;
            inflate = host.inflater.inflate(host.itemLayout, viewGroup, false);
        }
        ((MenuItemView)inflate).initialize(this.getItem(position), 0);
        return inflate;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Recomputing first keeps getCount and getItem in step with the menu when observers query
        // them again.
        this.findExpandedIndex();
        super.notifyDataSetChanged();
    }
}
