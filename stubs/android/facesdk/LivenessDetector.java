// Stand-in for the face liveness SDK's token detection entry: starts the detection activity for a
// bizToken and reports its end to the DetectCallback. It judges nothing.
package facesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class LivenessDetector {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_USER_CANCEL = 6000;

    private static DetectCallback pending;

    private LivenessDetector() {
    }

    public static void startDetect(Context context, String bizToken, String deviceId, DetectCallback callback) {
        pending = callback;
        Intent intent = new Intent(context, LivenessActivity.class);
        intent.putExtra(LivenessActivity.EXTRA_BIZ_TOKEN, bizToken);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void finish(String bizToken, int code, String message, String data) {
        DetectCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onDetectFinish(bizToken, code, message, data);
        }
    }
}
