/*
 * Sends the day-limit query as a POST to zztGetLimit.do through the inherited postRequest, with
 * DayLimit as the response class.
 */
package app.limit.api;

import android.content.Context;

import com.midario.nocardpay.baselibrary.main.mine.model.bean.DayLimit;

import app.base2.BaseRequest;
import app.home.fetch.SimpleRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class DayLimitRequest extends BaseRequest implements SimpleRequest<DayLimit> {

    public DayLimitRequest(Context context) {
        super(context);
    }

    @Override
    public void fetch(HashMap<String, Object> hashMap, Class<DayLimit> cls, ResponseListener<DayLimit> responseListener) {
        // The caller's map, class and listener pass straight through; only the endpoint is fixed
        // here.
        postRequest(hashMap, cls, responseListener, "zztGetLimit.do");
    }
}
