/*
 * Delivers a fetched face token to a view that also handles the inherited face-verification
 * callbacks.
 */
package facepay.view;

import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceTokenBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface FaceTokenView extends FaceVerifyCallback {
    void showFaceToken(FaceTokenBean faceToken);
}
