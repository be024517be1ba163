/*
 * Standalone request for the minimum transfer amount, posting the caller's parameters to the same
 * endpoint CombinedRequest uses and delivering a LowestAccountTransferAmount through the listener.
 */
package app.home.request;

import android.content.Context;

import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;

import app.base2.BaseRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class LowestAmountTransferRequest extends BaseRequest {

    public LowestAmountTransferRequest(Context context) {
        super(context);
    }

    public void requestLowestAmount(HashMap<String, Object> param, Class<LowestAccountTransferAmount> clazz, ResponseListener<LowestAccountTransferAmount> l) {
        postRequest(param, clazz, l, "zztGetLowestAccountTransferAmount.do");
    }

}
