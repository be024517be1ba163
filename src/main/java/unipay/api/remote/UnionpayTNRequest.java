/*
 * Requests a UnionPay TN by posting the caller's parameters to zztGetUnionPayTN.do through
 * BaseRequest and typing the reply as UnionpayTNBean.
 */
package unipay.api.remote;

import android.content.Context;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.UnionpayTNBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;
import unipay.api.UnionpayTNApi;

import java.util.HashMap;

public class UnionpayTNRequest extends BaseRequest implements UnionpayTNApi<UnionpayTNBean> {

    public UnionpayTNRequest(Context context) {
        super(context);
    }

    /**
     * 获取银联TN码
     */
    @Override
    public void getUnionPayTN(Class<UnionpayTNBean> clazz, HashMap<String, Object> params, ResponseListener<UnionpayTNBean> callback) {
        // The interface puts clazz first while postRequest wants params first, so the arguments
        // are reordered here.
        postRequest(params, clazz, callback, "zztGetUnionPayTN.do");
    }

}
