/*
 * Fetches the merchant category code table by posting parameters through BaseRequest to
 * getNewMerchantTypeList.do.
 */
package unipay.api.remote;

import android.content.Context;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.MerchantTypeListBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class MerchantTypeListRequest extends BaseRequest {

    public MerchantTypeListRequest(Context context) {
        super(context);
    }

    // 获取商户分类码表
    public void getMerchantTypeList(HashMap<String, Object> params, Class<MerchantTypeListBean> clazz, ResponseListener<MerchantTypeListBean> callback) {
        // The clazz argument passed on here types the reply as MerchantTypeListBean.
        postRequest(params, clazz, callback, "getNewMerchantTypeList.do");
    }

}
