/*
 * Requests a verification code through ApiService and reports the outcome to the attached
 * LoadingView. A view must be set with setCodeView before requestVerificationCode, or the call
 * does nothing. onDestroy detaches the view, and both callbacks check the field again, so an
 * answer that arrives after detaching is dropped.
 */
package presenter;

import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

import app.api2.ApiService;
import app.net.service.ResultCallback;
import app.ui.callback.LoadingView;
import f.e.a.b.face.presenter.PresenterLifecycle;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send an SMS code (zztSendPhoneCode.do); the field action tells what the code is
 * for. The view hears onCodeSent when the code was sent.
 */
public class VerificationCodePresenter implements PresenterLifecycle {

    /**
     * One ApiService per presenter, reused for every request.
     */
    private ApiService request = new ApiService();

    /**
     * Null until setCodeView and again after onDestroy.
     */
    private LoadingView codeView;

    public VerificationCodePresenter() {
    }

    @Override
    public void onDestroy() {
        codeView = null;
    }

    /**
     * isShowProgress only decides whether showLoading is called; hideLoading runs on both outcomes
     * either way.
     */
    public void requestVerificationCode(Map<String, Object> map, Class<VerificationCodeBean> cls, boolean isShowProgress) {
        if (codeView != null) {
            if (isShowProgress) {
                codeView.showLoading();
            }
            // The callback gets a new HashMap copied from map, so later changes to the caller's
            // map do not reach this request; a null map throws here.
            request.getVerificationCode(new HashMap<>(map), new ResultCallback<VerificationCodeBean>() {
                @Override
                public void onError(MidaRioException e) {
                    // The view may have been detached by onDestroy while the request was in
                    // flight.
                    if (codeView != null) {
                        codeView.hideLoading();
                        codeView.onError(e);
                    }
                }

                @Override
                public void onSuccess(VerificationCodeBean bean) {
                    if (codeView != null) {
                        codeView.hideLoading();
                        codeView.onCodeSent();
                    }
                }
            });
        }
    }

    public void setCodeView(LoadingView codeView) {
        this.codeView = codeView;
    }
}
