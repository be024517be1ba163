/*
 * An image button that follows the finger by changing its translation once a touch has moved past
 * the system touch slop. Any other touch goes to the normal button handling, so a touch that stays
 * still still clicks.
 */
package com.midario.nocardpay.baselibrary.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A floating button the user can drag around its parent; a touch that does not move is a click.
 */
public class DragFloatingButton extends AppCompatImageButton {
    public float downX;
    public float downY;
    public boolean dragging;
    /**
     * The scaled slop in pixels, taken from ViewConfiguration; a move within it on both axes
     * doesn't start a drag.
     */
    public int touchSlop;

    public DragFloatingButton(Context context) {
        this(context, null);
    }

    public DragFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves. downX and downY
                // are reset after each applied move, so dx and dy are steps. With a slop of 16, a
                // 10 px drift is ignored and a 20 px one moves the button 20 px.
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Clears the pressed state that ACTION_DOWN set and consumes the up event, so
                    // a drag ends without a click.
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
