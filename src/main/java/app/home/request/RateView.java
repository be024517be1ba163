/*
 * View callback for displaying rate data, plus the inherited FaceVerifyCallback methods.
 */
package app.home.request;

import com.midario.nocardpay.baselibrary.main.home.model.bean.RateBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface RateView extends FaceVerifyCallback {

    void showRate(RateBean rateBean);

}
