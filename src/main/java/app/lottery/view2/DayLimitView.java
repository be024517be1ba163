/*
 * Screen contract that receives a DayLimit; loading and error calls come from FaceVerifyCallback.
 */
package app.lottery.view2;

import com.midario.nocardpay.baselibrary.main.mine.model.bean.DayLimit;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface DayLimitView extends FaceVerifyCallback {
    void showDayLimit(DayLimit dayLimit);
}
