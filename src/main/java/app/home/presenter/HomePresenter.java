/*
 * Drives the home screen's network loads: each load method checks that its view is attached,
 * optionally shows a loading indicator, then calls one ApiService endpoint and routes the result
 * back to the view. Banner data goes to the separate BannerView; every other result goes to
 * HomeView. Views must be attached with the setters before a load, or the call is silently
 * skipped. onDestroy detaches the views, and every callback re-checks for null so a response
 * arriving after teardown is dropped instead of touching the screen.
 */
package app.home.presenter;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.bean.BannerBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PaymentScenario;
import com.midario.nocardpay.baselibrary.main.home.model.bean.ShareUrlBean;

import app.api2.ApiService;
import f.e.a.b.face.presenter.PresenterLifecycle;
import app.home.request.RateView;
import app.home.view.BannerView;
import app.home.view.HomeView;
import app.net.service.ResultCallback;

import java.util.HashMap;

public class HomePresenter implements PresenterLifecycle {
    /**
     * Receiver for all non-banner results; nulled in onDestroy.
     */
    public HomeView view;
    public BannerView bannerView;

    public RateView rateView;
    /**
     * One ApiService per presenter, created in the constructor and shared by all load methods.
     */
    public ApiService httpClient;

    public HomePresenter() {
        httpClient = new ApiService();
    }

    @Override public void onDestroy() {
        // Clearing the reference is what the callbacks' null checks rely on to abandon late
        // responses.
        if (view != null)
            view = null;
        if (bannerView != null) {
            bannerView = null;
        }
    }

    /**
     * Must be called before any load other than loadBanner, or those loads do nothing.
     */
    public void setView(HomeView view) {
        this.view = view;
    }

    public void setBannerView(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void setRateView(RateView rateView) {
        this.rateView = rateView;
    }

    /**
     * 加载banner数据
     * @param params  请求参数
     */
    public void loadBanner(HashMap<String, Object> params) {
        // Unlike the other loads there is no loading indicator here, and errors go to
        // showBannerError rather than a shared onError.
        if (bannerView != null) {
            httpClient.getBanner(params, new ResultCallback<BannerBean>() {
                @Override public void onError(MidaRioException error) {
                    // Drops a response that lands after onDestroy.
                    if (bannerView == null) return;
                    bannerView.showBannerError(error);
                }

                @Override public void onSuccess(BannerBean data) {
                    if (bannerView == null) return;
                    bannerView.showBanner(data);
                }
            });
        }
    }

    /**
     * 加载零钱转账最小的金额限制
     * @param params  请求参数
     */
    public void loadLowestAmount(HashMap<String, Object> params, boolean isShowLoading) {
        if (view != null) {
            // Both callbacks call hideLoading whether or not this flag was true, so the view's
            // hideLoading runs even when no indicator was shown.
            if (isShowLoading) {
                view.showLoading();
            }
            httpClient.getLowestTransferAmount(params, new ResultCallback<LowestAccountTransferAmount>() {
                @Override public void onError(MidaRioException error) {
                    if (view == null) return;
                    // Loading is cleared before the error is passed on; hideLoading and onError
                    // are inherited from FaceVerifyCallback.
                    view.hideLoading();
                    view.onError(error);
                }

                @Override public void onSuccess(LowestAccountTransferAmount data) {
                    if (view == null) return;
                    view.hideLoading();
                    view.showLowestAmount(data);
                }
            });
        }
    }

    /**
     * 加载支付场景开关
     * @param params  请求参数
     */
    public void loadPaymentScenario(HashMap<String, Object> params, boolean isShowLoading) {
        // Same flow as loadLowestAmount, ending in showPaymentScenario.
        if (view != null) {
            if (isShowLoading) {
                view.showLoading();
            }
            httpClient.getPaymentScenario(params, new ResultCallback<PaymentScenario>() {
                @Override
                public void onError(MidaRioException error) {
                    if (view == null) return;
                    view.hideLoading();
                    view.onError(error);
                }

                @Override
                public void onSuccess(PaymentScenario data) {
                    if (view == null) return;
                    view.hideLoading();
                    view.showPaymentScenario(data);
                }
            });
        }
    }

    /**
     * 加载付款页面URL
     *
     * @param param          请求参数
     * @param isShowLoading  是否显示加载框
     */
    public void loadShareUrl(HashMap<String, Object> param, boolean isShowLoading) {
        if (view != null) {
            if (isShowLoading) {
                view.showLoading();
            }
            httpClient.getShareUrl(param, new ResultCallback<ShareUrlBean>() {
                @Override public void onError(MidaRioException error) {
                    if (view == null) return;
                    view.hideLoading();
                    view.onError(error);
                }

                @Override public void onSuccess(ShareUrlBean data) {
                    if (view == null) return;
                    view.hideLoading();
                    // Only the pay URL string is passed on, not the whole ShareUrlBean.
                    view.showPayUrl(data.getPayUrl());
                }
            });
        }
    }


    /**
     * @param param  请求参数
     */
    public void sendPayUrl(HashMap<String, Object> param, boolean isShowLoading) {
        if (view != null) {
            if (isShowLoading) {
                view.showLoading();
            }
                // The response body is not inspected; any success callback counts as sent and
                // triggers onPayUrlSent.
                httpClient.sendPayUrl(param, new ResultCallback<BaseResponseBean>() {
                    @Override
                    public void onError(MidaRioException error) {
                        if (view == null) return;
                        view.hideLoading();
                        view.onError(error);
                    }

                    @Override
                    public void onSuccess(BaseResponseBean data) {
                        if (view == null) return;
                        view.hideLoading();
                        view.onPayUrlSent();
                    }
                });
        }
    }


}
