/*
 * Fulfils both operations of the two-type PairRequest contract for merchant data. Each is a thin
 * wrapper that forwards the caller's parameters, response class and listener with a fixed endpoint
 * name.
 */
package app.limit.api;

import android.content.Context;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;

import app.base2.BaseRequest;
import app.home.fetch.PairRequest;
import app.net.ResponseListener;

import java.util.HashMap;

/**
 * fetch loads merchant info from zztGetMerchantInfo.do. collectMerchant posts to
 * zztMerchantCollect.do. Both go through BaseRequest.postRequest.
 */
public class MerchantRequest extends BaseRequest implements PairRequest<MerchInfo, BaseResponseBean> {

    public MerchantRequest(Context context) {
        super(context);
    }

    @Override
    public void collectMerchant(HashMap<String, Object> hashMap, Class<BaseResponseBean> cls, ResponseListener<BaseResponseBean> responseListener) {
        // Holds no state of its own, so collectMerchant and fetch can be called in any order.
        postRequest(hashMap, cls, responseListener, "zztMerchantCollect.do");
    }

    @Override
    public void fetch(HashMap<String, Object> hashMap, Class<MerchInfo> cls, ResponseListener<MerchInfo> responseListener) {
        postRequest(hashMap, cls, responseListener, "zztGetMerchantInfo.do");
    }
}
