/*
 * Both image upload methods of QualificationPresenter2 call this view to report which protocol
 * type finished uploading.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface ProtocolView extends FaceVerifyCallback {
    void showProtocolStatus(BaseProtocolKey.TYPE type);
}
