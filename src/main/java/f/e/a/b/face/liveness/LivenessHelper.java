package f.e.a.b.face.liveness;

import android.util.Base64;

import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;

import app.net.service.ResultCallback;
import app.pay.client.core.payment.face.presenter.FacePayPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Liveness helpers: the random action sequence, and the upload of a liveness result to the
 * endpoint of its face scene, answered to the presenter's FaceVerifView.
 */
public class LivenessHelper {

    /**
     * Name of the liveness data: the file part of the multipart uploads, a Base64 field of the
     * form uploads.
     */
    public static final String FACE_DATA_KEY = "faceData";

    /**
     * One random action: 0 blink, 1 open mouth, 2 nod, 3 shake the head.
     */
    public static int[] randomMode() {
        return new int[]{new Random().nextInt(4)};
    }

    /**
     * faceScene "1" onboarding liveness → faceLiveVerifyV2.do; "3" onboarding ID check →
     * faceLiveVerifySecondary.do; "4" face pay by another person → faceLiveVerifyNotSame.do;
     * "2" face pay by the merchant → faceLiveVerify.do.
     */
    public static void submitLivenessData(FacePayPresenter presenter, byte[] data, Map<String, ?> params) {
        ResultCallback<FaceVerifBean> callback = presenter.livenessCallback(true);
        if (callback == null) {
            return;
        }
        HashMap<String, String> fields = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                fields.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        String faceScene = fields.get("faceScene");
        if ("1".equals(faceScene)) {
            presenter.repository.verifyFaceLiveV2(fields, data, FACE_DATA_KEY, FACE_DATA_KEY, callback);
        } else if ("3".equals(faceScene) || "4".equals(faceScene)) {
            HashMap<String, Object> form = new HashMap<>(fields);
            form.put(FACE_DATA_KEY, Base64.encodeToString(data, Base64.NO_WRAP));
            if ("3".equals(faceScene)) {
                presenter.repository.verifyFaceLiveSecondary(form, callback);
            } else {
                presenter.repository.verifyFaceLiveNotSame(form, callback);
            }
        } else {
            presenter.repository.uploadFaceImage(fields, data, FACE_DATA_KEY, FACE_DATA_KEY, callback);
        }
    }
}
