/*
 * Sets the status bar's colour, but only on Android 5.0 (API 21) and later, because
 * setStatusBarColor exists only from that level. setColor darkens a given colour, while
 * setTranslucent lays a black veil over content that runs up under the bar.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/** Colours the status bar. */
public class StatusBarUtils {
    /** alpha 0 gives the colour itself, 255 black. */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This is the scale for each channel: alpha 128 gives 1 - 128/255 ≈ 0.498, so red 200
            // becomes (int) 99.6 = 99, since the cast truncates.
            float brightness = 1 - alpha / 255f;
            int shaded = Color.argb(255, (int) (Color.red(color) * brightness), (int) (Color.green(color) * brightness),
                    (int) (Color.blue(color) * brightness));
            // The window must draw the system bar backgrounds, or the colour set next has no
            // effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(shaded);
        }
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setColor(activity, color, alpha);
    }

    /** A see-through status bar over the content, with the view below it kept clear of it. */
    public static void setTranslucent(Activity activity, int alpha, View offsetView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // This runs at every API level, so the view pads itself by the system insets and stays out
        // from under the bar.
        if (offsetView != null) {
            offsetView.setFitsSystemWindows(true);
        }
    }
}
