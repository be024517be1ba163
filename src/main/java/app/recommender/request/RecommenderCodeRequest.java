/*
 * Sends the recommender-code request through the postRequest method inherited from BaseRequest,
 * naming the endpoint getMyRecommenderCode.do and passing the params, bean class and listener
 * unchanged.
 */
package app.recommender.request;

import android.content.Context;

import com.midario.nocardpay.baselibrary.recommendercod.model.bean.RecommenderCodeBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class RecommenderCodeRequest extends BaseRequest {

    public RecommenderCodeRequest(Context context) {
        super(context);
    }

    public void requestMyRecommenderCode(HashMap<String, Object> params, Class<RecommenderCodeBean> clss, ResponseListener<RecommenderCodeBean> listener) {
        this.postRequest(params, clss, listener, "getMyRecommenderCode.do");
    }

}
