/*
 * Ties a toolbar's navigation button to a drawer. syncState must be called to install the icon and
 * the click listener; until then taps do nothing. onClick checks the drawer's state at tap time.
 * The open and close callbacks take no action.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Joins the toolbar's navigation button to the drawer: a tap opens the drawer, or closes it when
 * it is open.
 */
public final class DrawerToggle implements DrawerLayout.DrawerListener, View.OnClickListener {
    public final Activity activity;
    public final DrawerLayout drawer;
    public final Toolbar toolbar;

    public DrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
        this.activity = activity;
        this.drawer = drawer;
        this.toolbar = toolbar;
    }

    public final void syncState() {
        // A stock platform menu icon serves as the navigation button.
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        // This object is the click listener, so onClick below handles the taps.
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (drawer.isDrawerOpen()) drawer.d();
        else drawer.openDrawer();
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
    }
}
