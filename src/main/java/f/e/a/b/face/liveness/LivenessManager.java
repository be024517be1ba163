package f.e.a.b.face.liveness;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import facesdk.DetectCallback;
import facesdk.LivenessActivity;
import facesdk.LivenessDetector;

/**
 * The app's handle on the liveness SDK: the action sequence, the liveness activity whose result
 * (AbstractFaceFragment.onActivityResult) carries the images and the random value, and the token
 * liveness whose result comes to a DetectCallback.
 */
public class LivenessManager {

    private static LivenessManager instance;

    /**
     * The actions the next liveness activity asks for.
     */
    private int[] sequences = {0};

    public static synchronized LivenessManager getInstance() {
        if (instance == null) {
            instance = new LivenessManager();
        }
        return instance;
    }

    public void setSequenceValue(int[] sequences) {
        this.sequences = sequences;
    }

    /**
     * The result comes to the fragment's onActivityResult with this request code.
     */
    public void launchLivenessActivity(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LivenessActivity.class);
        intent.putExtra(LivenessActivity.EXTRA_SEQUENCES, sequences);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Token liveness for the bizToken of faceLiveVerifyToken.do; callback gets code 1000 and the
     * liveness data on success.
     */
    public void startLiveness(Activity activity, String bizToken, String deviceId, DetectCallback callback) {
        LivenessDetector.startDetect(activity, bizToken, deviceId, callback);
    }
}
