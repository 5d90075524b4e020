package unnamed;

import java.util.ArrayList;

/**
 * A menu's items in order, and the item whose action view is expanded, if any.
 */
public final class MenuModel
{
    public final ArrayList<MenuItemData> items;
    public MenuItemData expandedItem;

    public MenuModel() {
        this.items = new ArrayList<MenuItemData>();
    }

    public final MenuItemData getExpandedItem() {
        return this.expandedItem;
    }

    public final ArrayList<MenuItemData> getNonActionItems() {
        final ArrayList<MenuItemData> nonActionItems = new ArrayList<MenuItemData>();
        for (final MenuItemData item : this.items) {
            if (!item.actionItem) {
                nonActionItems.add(item);
            }
        }
        return nonActionItems;
    }
}
