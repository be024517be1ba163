/*
 * Screen contract for certificate expiry results, either a text message or the expiry bean, on top
 * of FaceVerifyCallback.
 */
package app.lottery.view2;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QueryCertNoExporyBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface CertView extends FaceVerifyCallback {

    void showMessage(String message);

    void showCertExpiry(QueryCertNoExporyBean queryCertNoExporyBean);
}
