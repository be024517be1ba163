/*
 * View contract that receives a FaceSwitch result in addition to FaceVerifyCallback's callbacks.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceSwitch;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface FaceSwitchView extends FaceVerifyCallback {
    void showFaceSwitch(FaceSwitch faceSwitch);
}
