/*
 * Turns touches on a 3x3 grid into a pattern string and judges it when the finger lifts.
 * onTouchEvent appends the digit of each newly touched point to the shared pattern buffer and
 * calls invalidate. onDraw reads that buffer, the wrong flag and the last touch position to paint
 * rings, joining lines and a line to the finger. On ACTION_UP the result is drawn and passed to
 * the listener, and a clear runnable posted for 500 ms later empties the buffer. A new ACTION_DOWN
 * cancels that runnable first so it cannot wipe a pattern being drawn.
 */
package com.midario.nocardpay.baselibrary.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 gesture pattern pad. The points are numbered 1 to 9 row by row, and a drawn pattern is the
 * string of the points it passed, e.g. "1235". When the finger lifts, the listener hears whether
 * the pattern matched the key set with setKey; with no key, any pattern of at least 4 points counts
 * as right (a new pattern being entered).
 */
public class GestureLockView extends View {
    /**
     * Only used when no key is set: a new pattern shorter than this, such as "123", is reported as
     * not right.
     */
    private static final int MIN_POINTS = 4;
    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_RIGHT = Color.parseColor("#1E88E5");
    private static final int COLOR_WRONG = Color.parseColor("#E53935");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder pattern = new StringBuilder();
    private String key;
    private GestureFinishListener listener;
    /**
     * -1 in both means no finger is down, and onDraw then skips the line to the finger.
     */
    private float touchX = -1, touchY = -1;
    /**
     * Picks the colour of touched rings and lines in onDraw; it is set from the result on
     * ACTION_UP and reset by a new touch or by clear.
     */
    private boolean wrong;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOnGestureFinishListener(GestureFinishListener listener) {
        this.listener = listener;
    }

    private float cell() {
        // Side of one grid cell, taken from the largest square that fits: a 900x1200 view gives
        // 300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        // Centres the grid horizontally, then picks the column index % 3; with 900x1200, index 4
        // gets x = 0 + 300 * 1.5 = 450.
        return (getWidth() - 3 * cell()) / 2 + cell() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        // The row is index / 3; with 900x1200 the grid starts 150 down, so index 4 gets y = 150 +
        // 300 * 1.5 = 600.
        return (getHeight() - 3 * cell()) / 2 + cell() * (index / 3 + 0.5f);
    }

    /** The point (0-8) under x,y, or -1. */
    private int pointAt(float x, float y) {
        // The hit box is a square with a half side of 0.35 cell (105 px for a 300 px cell). That
        // is less than half a cell, so boxes never overlap and at most one point matches.
        float radius = cell() * 0.35f;
        for (int i = 0; i < 9; i++) {
            if (Math.abs(x - centerX(i)) <= radius && Math.abs(y - centerY(i)) <= radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without this, a clear still pending from the last attempt would empty the new
                // pattern while it is being drawn.
                removeCallbacks(clear);
                pattern.setLength(0);
                wrong = false;
                // fall through: the first point may be under the finger already
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                int point = pointAt(touchX, touchY);
                // Digits are index + 1, so indexOf tells whether the point is already in; each
                // point enters at most once and a pattern is at most 9 long.
                if (point >= 0 && pattern.indexOf(String.valueOf(point + 1)) < 0) {
                    pattern.append(point + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                // A lift with no point touched reports nothing and posts no clear.
                if (pattern.length() > 0) {
                    String drawn = pattern.toString();
                    // TextUtils.isEmpty treats null and "" alike as no key; otherwise the match
                    // must be exact, order included, so "1235" does not match "5321".
                    boolean right = TextUtils.isEmpty(key) ? drawn.length() >= MIN_POINTS : drawn.equals(key);
                    wrong = !right;
                    invalidate();
                    postDelayed(clear, 500);
                    if (listener != null) {
                        listener.onGestureFinish(right, drawn);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private final Runnable clear = () -> {
        pattern.setLength(0);
        wrong = false;
        invalidate();
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cell() * 0.2f;
        int active = wrong ? COLOR_WRONG : COLOR_RIGHT;
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < 9; i++) {
            paint.setColor(pattern.indexOf(String.valueOf(i + 1)) >= 0 ? active : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
        paint.setColor(active);
        for (int i = 1; i < pattern.length(); i++) {
            // Turns the digits back into indexes 0 to 8, with '1' mapping to 0, and joins each
            // pair in the order drawn.
            int a = pattern.charAt(i - 1) - '1', b = pattern.charAt(i) - '1';
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        if (pattern.length() > 0 && touchX >= 0) {
            int last = pattern.charAt(pattern.length() - 1) - '1';
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }

    public interface GestureFinishListener {
        /**
         * The second argument is the drawn pattern, not the key set with setKey.
         */
        void onGestureFinish(boolean right, String key);
    }
}
