/*
 * Connects three optional screens to ApiService calls for merchant info, day limit and lottery
 * status, plus a merchant-collect submission that needs no screen. Each screen is attached through
 * its setter, and each query runs only while its screen is attached, optionally showing a loading
 * state first. Every ResultCallback re-reads the field before touching the view, because onDestroy
 * may clear it while a request is in flight. Call onDestroy when the owning screen goes away so
 * the presenter stops holding it.
 */
package app.lottery.presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.lottery.model.bean.LotteryStatus;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.DayLimit;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;

import app.api2.ApiService;
import f.e.a.b.face.presenter.PresenterLifecycle;
import app.lottery.view.LotteryStatusView;
import app.lottery.view2.DayLimitView;
import app.lottery.view2.MerchantView;
import app.net.service.ResultCallback;
import app.base.log.Logger;

import java.util.HashMap;

public class LotteryPresenter implements PresenterLifecycle {

    public DayLimitView limitView;
    public Context context;
    public ApiService dataService;
    public MerchantView merchantView;
    public LotteryStatusView lotteryView;

    public LotteryPresenter(Context context) {
        this.context = context;
        // One ApiService per presenter, used for every request it sends.
        this.dataService = new ApiService();
    }

    /**
     * Success is only logged, and no screen is notified of either outcome.
     */
    public void submitMerchantCollect(HashMap<String, Object> hashMap) {
        this.dataService.collectMerchant(hashMap, new ResultCallback<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean) {
                Logger.log("lfp", "submitMerchantCollect->onSuccess");
            }

            @Override
            public void onError(MidaRioException midaRioException) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Nulling these fields turns any pending callback into a no-op, since each checks for null
        // first.
        if (this.limitView != null) {
            this.limitView = null;
        }
        if (this.merchantView != null) {
            this.merchantView = null;
        }
        if (this.lotteryView != null) {
            this.lotteryView = null;
        }
    }

    /**
     * Sends nothing when no MerchantView is attached. showProgress only decides whether
     * showLoading runs; hideLoading runs on both outcomes either way, so the view must accept
     * hiding a loader it never showed.
     */
    public void queryMerchInfo(HashMap<String, Object> hashMap, Class<MerchInfo> cls, boolean showProgress) {
        if (this.merchantView != null) {
            if (showProgress) {
                this.merchantView.showLoading();
            }
            this.dataService.getMerchInfo(hashMap, new ResultCallback<MerchInfo>() {
                @Override
                public void onError(MidaRioException midaRioException) {
                    if (LotteryPresenter.this.merchantView == null) {
                        return;
                    }
                    LotteryPresenter.this.merchantView.hideLoading();
                    LotteryPresenter.this.merchantView.showError(midaRioException);
                }

                @Override
                public void onSuccess(MerchInfo merchInfo) {
                    if (LotteryPresenter.this.merchantView == null) {
                        return;
                    }
                    LotteryPresenter.this.merchantView.hideLoading();
                    LotteryPresenter.this.merchantView.showMerchInfo(merchInfo);
                }
            });
        }
    }

    /**
     * Same flow as queryMerchInfo; the view's onError and loading calls come from
     * FaceVerifyCallback, since DayLimitView itself declares only showDayLimit.
     */
    public void queryDayLimit(HashMap<String, Object> hashMap, boolean showProgress) {
        if (this.limitView != null) {
            if (showProgress) {
                this.limitView.showLoading();
            }
            this.dataService.getDayLimit(hashMap, new ResultCallback<DayLimit>() {
                @Override
                public void onError(MidaRioException midaRioException) {
                    if (LotteryPresenter.this.limitView == null) {
                        return;
                    }
                    LotteryPresenter.this.limitView.hideLoading();
                    LotteryPresenter.this.limitView.onError(midaRioException);
                }

                @Override
                public void onSuccess(DayLimit dayLimit) {
                    if (LotteryPresenter.this.limitView == null) {
                        return;
                    }
                    LotteryPresenter.this.limitView.hideLoading();
                    LotteryPresenter.this.limitView.showDayLimit(dayLimit);
                }
            });
        }
    }

    public void queryLotteryStatus(HashMap<String, Object> hashMap, boolean showProgress) {
        if (this.lotteryView != null) {
            if (showProgress) {
                this.lotteryView.showLoading();
            }
            this.dataService.getLotteryStatus(hashMap, new ResultCallback<LotteryStatus>() {
                @Override
                public void onError(MidaRioException midaRioException) {
                    // On failure only the loading state is hidden; no error is passed to the view.
                    if (LotteryPresenter.this.lotteryView == null) {
                        return;
                    }
                    LotteryPresenter.this.lotteryView.hideLoading();
                }

                @Override
                public void onSuccess(LotteryStatus lotteryStatus) {
                    if (LotteryPresenter.this.lotteryView == null) {
                        return;
                    }
                    LotteryPresenter.this.lotteryView.hideLoading();
                    LotteryPresenter.this.lotteryView.showLotteryStatus(lotteryStatus);
                }
            });
        }
    }

    /**
     * Passing null detaches the view, so later queryLotteryStatus calls send no request.
     */
    public void setLotteryView(LotteryStatusView lotteryStatusView) {
        this.lotteryView = lotteryStatusView;
    }

    public void setMerchantView(MerchantView merchantView) {
        this.merchantView = merchantView;
    }

    public void setLimitView(DayLimitView dayLimitView) {
        this.limitView = dayLimitView;
    }
}
