package app.gesture.presenter;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

import app.api2.ApiService;
import f.e.a.b.face.presenter.PresenterLifecycle;
import app.net.service.ResultCallback;
import app.ui.callback.ResultView;

import java.util.HashMap;

/**
 * Sends a exitAccount request and reports the outcome to a ResultView. onDestroy detaches the
 * view, so replies that arrive later are dropped.
 */
public class BaseRequestPresenter implements PresenterLifecycle {

    private ApiService request = new ApiService();

    private ResultView view;

    public BaseRequestPresenter() {
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            this.view = null;
        }
    }

    public void setView(ResultView view) {
        this.view = view;
    }

    /**
     * submit request
     */
    public void logout(HashMap<String, Object> map, boolean isShowProgress) {
        // The request is still sent without a view. Only the loading display and the callbacks are
        // skipped.
        if (view != null && isShowProgress) {
            view.showLoading();
        }
        request.exitAccount(map, new ResultCallback<BaseResponseBean>() {
            @Override
            public void onError(MidaRioException e) {
                if (view != null) {
                    view.hideLoading();
                    view.onError(e);
                }
            }

            @Override
            public void onSuccess(BaseResponseBean bean) {
                if (view != null) {
                    view.hideLoading();
                    // The bean is not read. Reaching onSuccess alone triggers onLogoutSuccess.
                    view.onLogoutSuccess();
                }
            }
        });
    }
}
