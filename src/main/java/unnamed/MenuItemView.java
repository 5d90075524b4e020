package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One row of the overflow list, showing its item's title.
 */
public final class MenuItemView extends TextView
{
    public MenuItemData itemData;

    public MenuItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initialize(final MenuItemData itemData, final int menuType) {
        this.itemData = itemData;
        this.setText(itemData.title);
    }
}
