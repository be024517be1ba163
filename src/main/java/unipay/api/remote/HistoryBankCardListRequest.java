/*
 * Fetches the history bank card list by posting parameters to getHistoryBankCardList.do through
 * BaseRequest, with HistoryBankCardListBean as the result type.
 */
package unipay.api.remote;

import android.content.Context;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class HistoryBankCardListRequest extends BaseRequest {

    public HistoryBankCardListRequest(Context context) {
        super(context);
    }
    // 查询历史卡列表接口
    public void getHistoryBankCardList(HashMap<String, Object> params, Class<HistoryBankCardListBean> clazz, ResponseListener<HistoryBankCardListBean> callback) {
        // It implements no api interface, unlike the check requests, so it is used through this
        // class.
        postRequest(params, clazz, callback, "getHistoryBankCardList.do");
    }
}
