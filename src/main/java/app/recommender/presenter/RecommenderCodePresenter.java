/*
 * Loads a recommender code for a view. The presenter shows a loading indicator if asked, sends the
 * request through its own ApiService, and on the asynchronous reply hides the indicator and passes
 * either the bean or the error to the view.
 */
package app.recommender.presenter;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.recommendercod.model.bean.RecommenderCodeBean;

import app.api2.ApiService;
import app.net.service.ResultCallback;
import app.recommender.view.RecommenderCodeView;

import java.util.HashMap;

public class RecommenderCodePresenter {
    public RecommenderCodeView view;
    public ApiService api;

    public RecommenderCodePresenter(RecommenderCodeView v) {
        view = v;
        api = new ApiService();
    }

    public void requestRecommenderCode(HashMap<String, Object> params, Class<RecommenderCodeBean> clazz, boolean showDialog) {
        if (view == null) return;
        if (showDialog){
            view.showLoading();
        }
        api.getRecommenderCode(params, new ResultCallback<RecommenderCodeBean>() {
            @Override
            public void onError(MidaRioException e) {
                // Checked again because view is a public field that may be cleared before the
                // reply arrives. hideLoading runs even when showDialog was false.
                if (view != null) {
                    view.hideLoading();
                    view.onError(e);
                }
            }

            @Override
            public void onSuccess(RecommenderCodeBean data) {
                if (view != null) {
                    view.hideLoading();
                    view.showRecommenderCode(data);
                }

            }
        });
    }
}
