/*
 * Deletes history bank cards by posting the given parameters to deleteHistoryBankCardList.do
 * through BaseRequest; it implements no api interface, so callers use this class directly.
 */
package unipay.api.remote;

import android.content.Context;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardDelBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class HistoryBankCardDelRequest extends BaseRequest {

    public HistoryBankCardDelRequest(Context context) {
        super(context);
    }

    // 删除历史卡
    public void deleteHistoryBankCardList(HashMap<String, Object> params, Class<HistoryBankCardDelBean> clazz, ResponseListener<HistoryBankCardDelBean> callback) {
        postRequest(params, clazz, callback, "deleteHistoryBankCardList.do");
    }
}
