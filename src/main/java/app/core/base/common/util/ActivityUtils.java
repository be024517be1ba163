package app.core.base.common.util;

import android.app.Activity;
import android.view.WindowManager;

/** Window setup shared by every activity. */
public class ActivityUtils {
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
