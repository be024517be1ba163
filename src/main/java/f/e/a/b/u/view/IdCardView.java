/*
 * View contract for ID card recognition results, which are passed with an int side, and for
 * plain-text error messages.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardResponse;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface IdCardView extends FaceVerifyCallback {
    void showIdCardResponse(int side, IDCardResponse idCardResponse);

    void showIdCardError(String msg);
}
