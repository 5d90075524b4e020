// Stand-in for Material's NavigationView: the drawer's view group, holding the app's item listener.
// It inflates the menu of its app:menu attribute and shows each visible item as a row (a row's id is
// its item's); a tap on a row calls the listener with that item.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends FrameLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int menuAttr = getResources().getIdentifier("menu", "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[] {menuAttr});
        int menuRes = values.getResourceId(0, 0);
        values.recycle();
        if (menuRes != 0) inflateMenu(menuRes);
    }

    private void inflateMenu(int menuRes) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.inflate(menuRes);
        Menu menu = popup.getMenu();
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            row.setId(item.getItemId());
            row.setText(item.getTitle());
            row.setTextColor(Color.BLACK);
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(view -> {
                if (listener != null) listener.onNavigationItemSelected(item);
            });
            rows.addView(row);
        }
        addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
