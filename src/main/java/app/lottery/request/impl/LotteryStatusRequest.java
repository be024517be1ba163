/*
 * Implements the single-call ObjectRequest contract for lottery status: fetch posts the caller's
 * parameters to the lottery-status endpoint, and the LotteryStatus result comes back through the
 * listener.
 */
package app.lottery.request.impl;

import android.content.Context;

import com.midario.nocardpay.baselibrary.lottery.model.bean.LotteryStatus;

import app.base2.BaseRequest;
import app.lottery.request.ObjectRequest;
import app.net.ResponseListener;

import java.util.HashMap;

public class LotteryStatusRequest extends BaseRequest implements ObjectRequest<LotteryStatus> {
    public LotteryStatusRequest(Context context) {
        super(context);
    }

    @Override
    public void fetch(HashMap<String, Object> param, Class<LotteryStatus> clazz, ResponseListener<LotteryStatus> l) {
        postRequest(param, clazz, l, "getLotteryStatus.do");
    }
}
