/*
 * Builds a vertical, centred tab with a square icon over a small title. Whenever its selected
 * state changes it recolours both at once, and the constructor ends by giving a new tab the
 * unselected colour.
 */
package com.midario.nocardpay.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the BottomBar: an icon above its title. A selected tab shows both in the accent colour.
 */
public class BottomBarTab extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private ImageView icon;
    private TextView title;

    public BottomBarTab(Context context, int iconRes, String titleText) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 4 dp turned into pixels by the screen density; at density 3 that is 12 px above and
        // below, and the 24 dp icon becomes 72 px square.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        icon = new ImageView(context);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(size, size));

        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(12);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // This runs after both children exist because the override tints them, so the new tab
        // starts in the normal colour.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
        // The colour filter tints the icon's drawable, so one image resource serves both states.
        icon.setColorFilter(color);
        title.setTextColor(color);
    }
}
