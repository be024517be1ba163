package com.midario.nocardpay.baselibrary.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small 3x3 preview of a pattern drawn on a GestureLockView (points "1" to "9" row by row): the
 * points of the last pattern are filled, in blue when it was right and red when it was wrong.
 */
public class GestureLockDisplayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String key = "";
    private boolean right;

    public GestureLockDisplayView(Context context) {
        this(context, null);
    }

    public GestureLockDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showResult(boolean right, String key) {
        this.right = right;
        this.key = key == null ? "" : key;
        invalidate();
    }

    public void reset() {
        key = "";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - 3 * cell) / 2, top = (getHeight() - 3 * cell) / 2;
        for (int i = 0; i < 9; i++) {
            boolean on = key.indexOf((char) ('1' + i)) >= 0;
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? (right ? Color.parseColor("#1E88E5") : Color.parseColor("#E53935")) : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f), cell * 0.3f, paint);
        }
    }
}
