/*
 * Sends the bank-sign check by passing the caller's parameters, the BankSign class and the
 * listener to BaseRequest.postRequest with the checkBankSign.do path.
 */
package unipay.api.remote;

import android.content.Context;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.BankSign;

import app.base2.BaseRequest;
import app.net.ResponseListener;
import unipay.api.BankSignApi;

import java.util.HashMap;

public class BankSignRequest extends BaseRequest implements BankSignApi<BankSign> {

    public BankSignRequest(Context context) {
        super(context);
    }

    /**
     * 刷卡签约查询
     */
    @Override
    public void checkBankSign(Class<BankSign> clazz, HashMap<String, Object> params, ResponseListener<BankSign> callback) {
        // postRequest takes params first, so the interface's argument order is swapped here.
        postRequest(params, clazz, callback, "checkBankSign.do");
    }
}
