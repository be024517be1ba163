package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels, read once by init. */
public class ScreenUtils {
    public static int screenWidth;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }
}
