/*
 * Receives the ID card status after QualificationPresenter2 has decrypted its audit info, name and
 * certificate number.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardStatus;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface IdCardStatusView extends FaceVerifyCallback {
    void showIdCardStatus(IDCardStatus idCardStatus);
}
