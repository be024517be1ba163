/*
 * LowestAmountPresenter's receiver; success arrives here, and loading and errors come through the
 * inherited FaceVerifyCallback methods.
 */
package app.home.view;

import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface LowestAmountView extends FaceVerifyCallback {

    void showLowestTransferAmount(LowestAccountTransferAmount lowestAmount);
}
