/*
 * View contract that receives the current face-opening step, in addition to FaceVerifyCallback's
 * callbacks.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceOpenCurrStep;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface FaceOpenView extends FaceVerifyCallback {
    void showFaceOpenStep(FaceOpenCurrStep faceOpenCurrStep);
}
