package ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A foreground that sweeps a thin line from top to bottom over the view, over and over, as a
 * face-scan hint.
 */
public class ScanLineDrawable extends Drawable implements Runnable {

    private static final long FRAME_MS = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels the line moves per frame.
     */
    private final int step;
    private int offset;

    /**
     * @param step how many pixels the line moves per frame
     */
    public ScanLineDrawable(Context context, int step) {
        this.step = Math.max(1, step);
        paint.setColor(0x9900C853);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.height() <= 0) {
            return;
        }
        float y = bounds.top + offset % bounds.height();
        canvas.drawLine(bounds.left, y, bounds.right, y, paint);
        unscheduleSelf(this);
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void run() {
        offset += step;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
