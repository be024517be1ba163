/*
 * Callbacks that draw and reset a RecyclerView item during drag or swipe; DefaultItemTouchUi moves
 * and lifts the view in onDraw and undoes that in clearView.
 */
package app.widget.touch.ui;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemTouchUi {
    void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void clearView(final View view);

    void onDraw(Canvas c, RecyclerView recyclerView, View viewToDraw,
                float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onSelected(View itemView);
}
