/*
 * Tests OverflowAdapter over a menu model through OverflowMenuPresenter. The adapter leaves out
 * the items flagged true and the menu's expanded item, and it reuses a row view passed back to it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tk.lorratro.iatext.R;

@RunWith(RobolectricTestRunner.class)
public class OverflowAdapterTest {
    @Test
    public void expandedItemIsLeftOut() {
        MenuModel menu = new MenuModel();
        MenuItemData share = new MenuItemData("Share", false);
        MenuItemData search = new MenuItemData("Search", false);
        MenuItemData help = new MenuItemData("Help", false);
        menu.items.add(share);
        menu.items.add(new MenuItemData("Copy", true));
        menu.items.add(search);
        menu.items.add(help);
        menu.expandedItem = search;
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        OverflowAdapter adapter = new OverflowAdapter(new OverflowMenuPresenter(menu, inflater, R.layout.overflow_menu_item));

        // Of four items, Copy is flagged true and Search is expanded, which leaves Share and Help
        // in order.
        assertEquals(2, adapter.getCount());
        assertSame(share, adapter.getItem(0));
        assertSame(help, adapter.getItem(1));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // With no view to reuse, a MenuItemView is inflated from overflow_menu_item.
        MenuItemView row = (MenuItemView) adapter.getView(1, null, parent);
        assertEquals("Help", row.getText().toString());
        // Passing the row back returns the same view, rebound to item 0.
        assertSame(row, adapter.getView(0, row, parent));
        assertEquals("Share", row.getText().toString());

        // an expanded action item is not in the list, so nothing is hidden
        menu.expandedItem = menu.items.get(1);
        // The adapter is told of the change before counting again, and with Copy expanded, Search
        // returns at index 1.
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getCount());
        assertSame(search, adapter.getItem(1));
    }
}
