/*
 * Posts the caller's parameters to the payment-type list endpoint and returns a
 * PaymentTypeListBean through the listener. It stands alone rather than being part of
 * CombinedRequest.
 */
package app.home.request;

import android.content.Context;

import com.midario.nocardpay.baselibrary.main.home.model.bean.PaymentTypeListBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class PaymentTypeListRequest extends BaseRequest {

    public PaymentTypeListRequest(Context context) {
        super(context);
    }

    public void requestPaymentTypeList(HashMap<String,Object> param, Class<PaymentTypeListBean> clazz, ResponseListener<PaymentTypeListBean> l) {
        postRequest(param, clazz, l, "getPaymentTypeList.do");
    }


}
