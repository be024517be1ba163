/*
 * Sends collected purchase-card information by posting the caller's parameters to
 * zztPurchaseCardCollectInfo.do through BaseRequest, typing the reply only as the generic
 * BaseResponseBean.
 */
package unipay.api.remote;

import android.content.Context;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;
import unipay.api.PurchaseCardCollectApi;

import java.util.HashMap;

public class PurchaseCardCollectRequest extends BaseRequest implements PurchaseCardCollectApi<BaseResponseBean> {

    public PurchaseCardCollectRequest(Context context) {
        super(context);
    }

    /**
     * 集采信息收集
     */
    @Override
    public void collectPurchaseCardInfo(HashMap<String, Object> params, Class<BaseResponseBean> clazz, ResponseListener<BaseResponseBean> callback) {
        // Both the interface and postRequest take params first, so the arguments pass straight
        // through.
        postRequest(params, clazz, callback, "zztPurchaseCardCollectInfo.do");
    }

}
