/*
 * View contract that receives SubmitOcrInfo results along with FaceVerifyCallback's inherited
 * callbacks.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubmitOcrInfo;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface SubmitOcrView extends FaceVerifyCallback {
    void showSubmitOcrInfo(SubmitOcrInfo submitOcrInfo);
}
