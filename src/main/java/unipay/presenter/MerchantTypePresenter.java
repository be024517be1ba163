/*
 * Loads the merchant category table for a view callback given at construction, sending the request
 * through ApiService.
 */
package unipay.presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.MerchantTypeListBean;

import app.api2.ApiService;
import app.net.service.ResultCallback;
import app.base.pay.unipay.view.MerchantTypeCallback;

import java.util.HashMap;

public class MerchantTypePresenter {
    /**
     * Created in the constructor; the context argument plays no part in building it.
     */
    ApiService requester;
    private MerchantTypeCallback merchantTypeView;

    public MerchantTypePresenter(Context context, MerchantTypeCallback merchantTypeView) {
        this.merchantTypeView = merchantTypeView;
        requester = new ApiService();


    }


    public void getMerchantTypeList(HashMap<String, Object> params, Class<MerchantTypeListBean> clazz, final boolean showLoading) {
        // A null callback skips the request, so nothing is shown or sent.
        if (merchantTypeView != null) {
            if (showLoading) {
                merchantTypeView.showLoading();
            }
            // Loading is hidden on every reply whatever showLoading was, so a hide can come
            // without a show.
            requester.getMerchantTypes(params, new ResultCallback<MerchantTypeListBean>() {

                @Override
                public void onError(MidaRioException throwable) {
                    if (merchantTypeView != null) {
                        merchantTypeView.hideLoading();
                        merchantTypeView.onError(throwable);
                    }
                }
                @Override
                public void onSuccess(MerchantTypeListBean bean) {
                    if (merchantTypeView != null) {
                        merchantTypeView.hideLoading();
                        // The list bean is delivered after loading is hidden.
                        merchantTypeView.onMerchantTypeList(bean);
                    }
                }
            });

        }

    }
}
