/*
 * Receives the qualification bean with its text fields already decrypted by
 * QualificationPresenter2, or an error message string. Loading and onError are inherited.
 */
package f.e.a.b.u.view;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QualificationQueryBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface QualificationView extends FaceVerifyCallback {
    void showQualificationInfo(QualificationQueryBean qualificationQueryBean);
    void showQualificationError(String errorMessage);
}
