/*
 * Fetches a UnionPay TN for one view callback set at construction. getUnionPayTN sends the request
 * through ApiService and reports the bean or the error back. onDestroy clears the callback, after
 * which the null checks in the handlers ignore any late reply.
 */
package unipay.presenter;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.UnionpayTNBean;

import app.api2.ApiService;
import f.e.a.b.face.presenter.PresenterLifecycle;
import app.net.service.ResultCallback;
import app.base.pay.unipay.view.UnionpayTnCallback;

import java.util.HashMap;

public class UnionpayTNPresenter implements PresenterLifecycle {
    /**
     * Created in the constructor and used for the single request type here.
     */
    ApiService requester;

    private UnionpayTnCallback unionpayTNView;

    public UnionpayTNPresenter(UnionpayTnCallback unionpayTNView) {
        requester = new ApiService();
        this.unionpayTNView = unionpayTNView;
    }

    @Override
    public void onDestroy() {
        // After this, getUnionPayTN sends nothing and pending replies are ignored.
        if (unionpayTNView != null) unionpayTNView = null;
    }

    /**
     * 获取银联TN
     */

    public void getUnionPayTN(HashMap<String, Object> params, final boolean showLoading) {
        // A missing callback means no request is made.
        if (unionpayTNView != null) {
            if (showLoading) {
                unionpayTNView.showLoading();
            }
            requester.getUnionpayTn(params, new ResultCallback<UnionpayTNBean>() {


                @Override
                public void onError(MidaRioException throwable) {
                    if (unionpayTNView == null) return;
                    // showLoading is captured in the handler, so loading is hidden only when this
                    // call showed it.
                    if (showLoading) {
                        unionpayTNView.hideLoading();
                    }
                    unionpayTNView.onError(throwable);
                }

                @Override
                public void onSuccess(UnionpayTNBean bean) {
                    if (unionpayTNView == null) return;
                    if (showLoading) {
                        unionpayTNView.hideLoading();
                    }
                    unionpayTNView.onUnionpayTn(bean);
                }
            });
        }


    }
}
