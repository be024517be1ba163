/*
 * An ImageView that, after drawing its picture, strokes a white arc clockwise from the top, with
 * the stored progress as its share of a full turn.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture with a ring over it that shows how far a load has come (0 to 100).
 */
public class ProgressImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int currentProgress;

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    public void setCurrentProgress(int progress) {
        // Out-of-range values are clamped, so 150 is stored as 100 and -5 as 0.
        currentProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 0 and at 100 no ring is drawn; only a load in progress shows one.
        if (currentProgress > 0 && currentProgress < 100) {
            // Insets by half the 4 px stroke so the ring is not cut off at the edges.
            bounds.set(2, 2, getWidth() - 2, getHeight() - 2);
            // -90 degrees is the top; a progress of 25 sweeps 360 * 25 / 100 = 90 degrees.
            canvas.drawArc(bounds, -90, 360f * currentProgress / 100, false, paint);
        }
    }
}
