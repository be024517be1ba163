/*
 * Screen contract HomePresenter reports to; loading indicators and onError come from
 * FaceVerifyCallback, while these four methods receive each endpoint's success result.
 */
package app.home.view;

import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PaymentScenario;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface HomeView extends FaceVerifyCallback {


    void showLowestAmount(LowestAccountTransferAmount lowestAmount);

    void showPayUrl(String url);

    void onPayUrlSent();

    void showPaymentScenario(PaymentScenario data);
}
