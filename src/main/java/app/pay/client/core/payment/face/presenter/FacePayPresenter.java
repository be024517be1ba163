package app.pay.client.core.payment.face.presenter;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.bean.RateBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;

import app.pay.client.core.framework.presenter.BasePresenter;
import app.net.service.ResultCallback;
import app.home.request.RateView;
import facepay.view.BankPayView;
import facepay.view.BaseResultView;
import facepay.view.FaceVerifCheckView;
import facepay.view.FaceVerifResultView;
import facepay.view.HistoryBankListView;
import app.api2.ApiService;

import java.util.HashMap;

/**
 * Presenter for the face-pay screens. Each request method needs its view field set first; if the
 * field is null, the call does nothing and sends no request.
 */
public class FacePayPresenter extends BasePresenter {

    /**
     * All requests go through this one ApiService, created in both constructors.
     */
    public ApiService repository2;


    public FaceVerifResultView faceCheckView;


    public BankPayView verifyView2;

    public BaseResultView unbindView;

    public HistoryBankListView bankCardListView;
    public FaceVerifCheckView faceVerifyView;
    public RateView rateView;

    /**
     * Only this constructor sets faceCheckView; the other views come in through their setters.
     */
    public FacePayPresenter(FaceVerifResultView view) {
        faceCheckView = view;
        repository2 = new ApiService();
    }

    public FacePayPresenter() {
        repository2 = new ApiService();
    }


    /**
     * showLoading decides both showing and hiding the spinner, so a call with false never touches
     * the loading state.
     */
    public void checkIdNoVerify(HashMap<String, Object> params, final boolean showLoading) {
        if (faceCheckView != null) {
            if (showLoading) {
                faceCheckView.showLoading();
            }
            // The callbacks read the view field when the reply arrives, not when the request was
            // made.
            repository2.getFaceVerifyStatus(params, new ResultCallback<FaceVerifBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (showLoading) {
                        faceCheckView.hideLoading();
                    }
                    faceCheckView.onError(e);
                }

                @Override
                public void onSuccess(FaceVerifBean result) {
                    if (showLoading) {
                        faceCheckView.hideLoading();
                    }
                    faceCheckView.showFaceVerifResult(result);
                }
            });
        }
    }

    /**
     * Sent through bindAccount. Failures go to onError2 and successes to onBaseSuccess on
     * verifyView2.
     */
    public void verifyFaceLive(HashMap<String, Object> params, final boolean showLoading) {
        if (verifyView2 != null) {
            if (showLoading) {
                verifyView2.showLoading();
            }
            repository2.bindAccount(params, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException e) {

                    if (showLoading) {
                        verifyView2.hideLoading();
                    }
                    verifyView2.onError2(e);
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (showLoading) {
                        verifyView2.hideLoading();
                    }
                    verifyView2.onBaseSuccess(result);
                }
            });
        }
    }


    /**
     * @param params      入参
     * @param showLoading 是否显示loading
     */
    public void unbindCard(HashMap<String, Object> params, final boolean showLoading) {
        // Uses the same verifyView2 as verifyFaceLive, but reports through onError and
        // onBaseResult. A BankPayView therefore tells the two replies apart by the method called.
        if (verifyView2 != null) {
            if (showLoading) {
                verifyView2.showLoading();
            }
            // Unbinding is sent through cancelOrder.
            repository2.cancelOrder(params, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (showLoading) {
                        verifyView2.hideLoading();
                    }
                    verifyView2.onError(e);
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (showLoading) {
                        verifyView2.hideLoading();
                    }
                    verifyView2.onBaseResult(result);
                }
            });
        }
    }

    public void verifyPaymentPassword(HashMap<String, Object> params, final boolean showLoading) {
        // Reports to the view set by setUnbindView.
        if (unbindView != null) {
            if (showLoading) {
                unbindView.showLoading();
            }
            repository2.verifyPaymentPassword(params, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (showLoading) {
                        unbindView.hideLoading();
                    }
                    unbindView.onError(e);

                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (showLoading) {
                        unbindView.hideLoading();
                    }
                    unbindView.showBaseResult(result);

                }
            });
        }
    }

    public void verifyLiveNotSame(HashMap<String, Object> params, final boolean showLoading) {
        if (faceVerifyView != null) {
            if (showLoading) {
                faceVerifyView.showLoading();
            }
            // Uses getFaceVerifyData; the result reaches showFaceVerifCheck.
            repository2.getFaceVerifyData(params, new ResultCallback<FaceVerifBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (showLoading) {
                        faceVerifyView.hideLoading();
                    }
                    faceVerifyView.onError(e);

                }

                @Override
                public void onSuccess(FaceVerifBean result) {
                    if (showLoading) {
                        faceVerifyView.hideLoading();
                    }
                    faceVerifyView.showFaceVerifCheck(result);
                }
            });
        }
    }

    public void queryCardList(HashMap<String, Object> params, final boolean showLoading) {
        if (bankCardListView != null) {
            if (showLoading) {
                bankCardListView.showLoading();
            }
            // The whole HistoryBankList reply is handed to the view as is.
            repository2.getHistoryBankList(params, new ResultCallback<HistoryBankList>() {
                @Override
                public void onError(MidaRioException e) {

                    if (showLoading) {
                        bankCardListView.hideLoading();
                    }
                    bankCardListView.onError(e);
                }

                @Override
                public void onSuccess(HistoryBankList result) {
                    if (showLoading) {
                        bankCardListView.hideLoading();
                    }
                    bankCardListView.showHistoryBankList(result);

                }
            });
        }
    }


    public void queryRate(HashMap<String, Object> params, final boolean showLoading) {
        if (rateView != null) {
            if (showLoading) {
                rateView.showLoading();
            }
            repository2.getRate(params, new ResultCallback<RateBean>() {
                @Override
                public void onError(MidaRioException e) {

                    // Unlike the other methods, hideLoading runs on every reply whatever
                    // showLoading was. A call with false can therefore still hide a spinner.
                    rateView.hideLoading();
                    rateView.onError(e);
                }

                @Override
                public void onSuccess(RateBean result) {
                    rateView.hideLoading();
                    rateView.showRate(result);

                }
            });
        }
    }


    /**
     * Drops every view reference, so each request method becomes a no-op afterwards. Each null
     * check only skips assigning null to a field that is already null.
     */
    @Override
    public void onDestroy() {
        if (faceCheckView != null) {
            faceCheckView = null;
        }
        if (verifyView2 != null) {
            verifyView2 = null;
        }
        if (unbindView != null) {
            unbindView = null;
        }
        if (bankCardListView != null) {
            bankCardListView = null;
        }
        if (faceVerifyView != null) {
            faceVerifyView = null;
        }
        if (rateView != null) {
            rateView = null;
        }
    }

    /**
     * Sets the view that both verifyFaceLive and unbindCard report to.
     */
    public void setVerifyView(BankPayView verifyView) {
        verifyView2 = verifyView;
    }

    public void setBankCardListView(HistoryBankListView bankCardListView) {
        this.bankCardListView = bankCardListView;
    }

    public void setFaceVerifyView(FaceVerifCheckView faceVerifyView) {
        this.faceVerifyView = faceVerifyView;
    }

    public void setRateView(RateView rateView) {
        this.rateView = rateView;
    }

    public void setUnbindView(BaseResultView unbindView) {
        this.unbindView = unbindView;
    }
}
