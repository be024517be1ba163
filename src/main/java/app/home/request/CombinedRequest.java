/*
 * One BaseRequest subclass implementing four request interfaces, so a single object can serve
 * share-URL, pay-URL sending, minimum-amount and payment-scenario calls. Every method forwards its
 * parameter map, result class and listener unchanged to postRequest, differing only in the
 * endpoint name. The generic parameters are fixed to concrete beans, so callers must pass the
 * matching Class.
 */
package app.home.request;

import android.content.Context;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PaymentScenario;
import com.midario.nocardpay.baselibrary.main.home.model.bean.ShareUrlBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class CombinedRequest extends BaseRequest implements
        ShareUrlRequest<ShareUrlBean>,
        PayUrlRequest<BaseResponseBean>,
        LowestAmountRequest<LowestAccountTransferAmount>,
        PaymentScenarioRequest<PaymentScenario>
{
    public CombinedRequest(Context context) {
        super(context);
    }

    @Override
    public void sendPayUrl(HashMap<String, Object> param, Class<BaseResponseBean> clazz, ResponseListener<BaseResponseBean> l) {
        postRequest(param, clazz, l, "sendPayUrl.do");
    }

    @Override
    public void fetchPaymentScenario(HashMap<String, Object> param, Class<PaymentScenario> clazz, ResponseListener<PaymentScenario> l) {
        postRequest(param, clazz, l, "getPaymentSceneSwitch.do");
    }

    @Override
    public void fetchLowestAmount(HashMap<String, Object> param, Class<LowestAccountTransferAmount> clazz, ResponseListener<LowestAccountTransferAmount> l) {
        // Same endpoint as LowestAmountTransferRequest.requestLowestAmount, so either class can
        // fetch this value.
        postRequest(param,clazz,l,"zztGetLowestAccountTransferAmount.do");
    }



    @Override
    public void fetchShareUrl(HashMap<String, Object> param, Class<ShareUrlBean> clazz, ResponseListener<ShareUrlBean> l) {
        postRequest(param, clazz, l, "getSharePayUrl.do");
    }

}
