/*
 * Screen contract for LotteryPresenter.queryMerchInfo: a MerchInfo on success or the
 * MidaRioException on failure, with loading calls inherited from FaceVerifyCallback.
 */
package app.lottery.view2;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface MerchantView extends FaceVerifyCallback {

    void showError(MidaRioException midaRioException);

    void showMerchInfo(MerchInfo merchInfo);
}
