/*
 * Draws a RecyclerView item while it is dragged or swiped by translating it by dX and dY and, on
 * API 21 and up, raising it above its siblings while active; clearView undoes both. The original
 * elevation travels from onDraw to clearView in a view tag, so the class holds no state of its own
 * and DEFAULT can be shared.
 */
package app.widget.touch.ui;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.v4.view.ViewCompat;

public class DefaultItemTouchUi implements ItemTouchUi {
    public static final ItemTouchUi DEFAULT = new DefaultItemTouchUi();

    /**
     * Largest ViewCompat.getElevation value among the children other than itemView, or 0 if there are none. The loop
     * visits each child index once.
     */
    public static float getMaxElevation(RecyclerView recyclerView, View itemView) {
        int childCount = recyclerView.getChildCount() - 1;
        float max = 0;
        for (int i = 0; childCount >= 0; i++, childCount--) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View dragView, float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }

    @Override
    public void clearView(final View view) {
        // Clearing the tag lets the next drag record a fresh original elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }

        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View itemView, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (isCurrentlyActive) {
                Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                // A null tag marks the first active frame of this drag, so the elevation is raised
                // and the original captured only once: with siblings at 2 and 4 and the item at 2,
                // the item goes to 5 and the tag holds 2.
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(itemView);
                    final float newElevation = 1f + getMaxElevation(recyclerView, itemView);
                    ViewCompat.setElevation(itemView, newElevation);
                    itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
        }

        // Translation is applied on every frame and API level, active or not.
        itemView.setTranslationX(dX);
        itemView.setTranslationY(dY);
    }

    @Override
    public void onSelected(View itemView) {

    }
}
