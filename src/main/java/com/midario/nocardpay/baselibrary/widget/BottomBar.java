/*
 * Keeps its tabs in a list whose indexes match their places in the row, with currentPosition
 * marking the selected tab. addItem wires each tab's click to select. select updates the two tabs'
 * selected state, then calls the listener if one is set.
 */
package com.midario.nocardpay.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of BottomBarTabs of equal width. The first tab added starts selected; a tap on another tab
 * selects it and reports the change to the listener.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The index the tab is about to get, captured by its click lambda.
        final int position = tabs.size();
        tabs.add(tab);
        tab.setOnClickListener(v -> select(position));
        tab.setSelected(position == currentPosition);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    private void select(int position) {
        // Tapping the selected tab changes nothing and only reports a reselect.
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int prePosition = currentPosition;
        currentPosition = position;
        tabs.get(prePosition).setSelected(false);
        tabs.get(position).setSelected(true);
        if (listener != null) {
            // onTabSelected comes before onTabUnselected: tapping tab 2 while tab 0 is selected
            // gives onTabSelected(2, 0) and then onTabUnselected(0).
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
