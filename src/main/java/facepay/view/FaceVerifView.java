/*
 * Delivers a face-verification bean to a view that also takes the inherited face-verification
 * callbacks.
 */
package facepay.view;

import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface FaceVerifView extends FaceVerifyCallback {
    void showFaceVerif(FaceVerifBean result);
}
