/*
 * Banner receiver for HomePresenter: showBanner on success, showBannerError on failure, keeping
 * banner errors apart from HomeView.onError.
 */
package app.home.view;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.bean.BannerBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface BannerView extends FaceVerifyCallback {

  void showBanner(BannerBean bannerData);

  void showBannerError(MidaRioException error);
}
