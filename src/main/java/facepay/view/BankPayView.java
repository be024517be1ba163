/*
 * Card-binding callbacks for a screen (error, success and SMS-sent) added to the inherited
 * face-verification callbacks.
 */
package facepay.view;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface BankPayView extends FaceVerifyCallback {
    /**
     * Errors arrive as a MidaRioException rather than as a response bean.
     */
    void onBindCardError(MidaRioException throwable);

    void onBindCardSuccess(BaseResponseBean baseResponseBean);

    void onBindCardSmsSent(BaseResponseBean baseResponseBean);
}
