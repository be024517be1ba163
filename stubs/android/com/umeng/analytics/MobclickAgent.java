// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), written for this app's
// calls: page, session and error reports are accepted and dropped; nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void reportError(Context context, String error) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }
}
