/*
 * Sends the swipe-card four-element check by posting the caller's parameters to
 * checkSwipeCardFourElements.do through BaseRequest, with FourElementsBean as the result type.
 */
package unipay.api.remote;

import android.content.Context;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.FourElementsBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;
import unipay.api.FourElementsApi;

import java.util.HashMap;

public class FourElementsRequest extends BaseRequest implements FourElementsApi<FourElementsBean> {

    public FourElementsRequest(Context context) {
        super(context);
    }

    /**
     * 刷卡四要素查询
     */
    @Override
    public void checkFourElements(Class<FourElementsBean> clazz, HashMap<String, Object> params, ResponseListener<FourElementsBean> callback) {
        // Apart from the result class, the endpoint path is all that sets this call apart from the
        // other BaseRequest subclasses here.
        postRequest(params, clazz, callback, "checkSwipeCardFourElements.do");
    }
}
