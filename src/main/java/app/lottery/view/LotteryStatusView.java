/*
 * View callback receiving a LotteryStatus, alongside the inherited FaceVerifyCallback methods.
 */
package app.lottery.view;

import com.midario.nocardpay.baselibrary.lottery.model.bean.LotteryStatus;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface LotteryStatusView extends FaceVerifyCallback {
    void showLotteryStatus(LotteryStatus lotteryStatus);
}
