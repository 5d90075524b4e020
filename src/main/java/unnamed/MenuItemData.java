package unnamed;

/**
 * One menu item; an action item shows in the bar, the others in the overflow list.
 */
public final class MenuItemData
{
    public final CharSequence title;
    public final boolean actionItem;

    public MenuItemData(final CharSequence title, final boolean actionItem) {
        this.title = title;
        this.actionItem = actionItem;
    }
}
