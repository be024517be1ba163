/*
 * Links the face-payment screens to ApiService. Each request method runs only when its own view
 * field is set. It shows loading if asked, calls one repository method, and in the callback hides
 * loading again (only if it was shown) and passes the error or result to that view. Views arrive
 * through the setters, or through the constructor for faceCheckView, and onDestroy clears them
 * all. Every callback first checks its view for null, so a reply arriving after onDestroy is
 * dropped. livenessCallback differs by handing back the callback for another sender instead of
 * sending anything itself.
 */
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
import facepay.view.FaceTokenView;
import facepay.view.FaceVerifCheckView;
import facepay.view.FaceVerifResultView;
import facepay.view.HistoryBankListView;
import app.api2.ApiService;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceTokenBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceSwitch;
import f.e.a.b.u.view.FaceSwitchView;
import f.e.a.b.u.view.FaceVerifView;

import java.util.HashMap;

public class FacePayPresenter extends BasePresenter {

    /**
     * Created by both constructors and never replaced; every request and the liveness callback go
     * through it or its callback type.
     */
    public ApiService repository;


    /**
     * Set only by the one-argument constructor, since no setter exists; checkIdNoVerify reports
     * here.
     */
    public FaceVerifResultView faceCheckView;


    /**
     * Shared by bindCard and sendBindCardSms, so one BankPayView receives the replies of both.
     */
    public BankPayView bindCardView;

    public BaseResultView unbindView;

    public HistoryBankListView bankCardListView;
    /**
     * Used by verifyLiveNotSame; distinct from faceVerifView below, which only the callback from
     * livenessCallback reports to.
     */
    public FaceVerifCheckView faceVerifyView;
    public RateView rateView;
    public FaceSwitchView faceSwitchView;
    public FaceTokenView faceTokenView;
    public FaceVerifView faceVerifView;

    /**
     * The only constructor that sets a view; all other views come through the setters.
     */
    public FacePayPresenter(FaceVerifResultView view) {
        faceCheckView = view;
        repository = new ApiService();
    }

    /**
     * With this constructor faceCheckView stays null until assigned directly, so checkIdNoVerify
     * sends nothing.
     */
    public FacePayPresenter() {
        repository = new ApiService();
    }


    /**
     * Sends checkFaceIdNoVerify; a reply reaches showFaceVerifResult and a failure reaches
     * onError.
     */
    public void checkIdNoVerify(HashMap<String, Object> params, final boolean showLoading) {
        if (faceCheckView != null) {
            if (showLoading) {
                faceCheckView.showLoading();
            }
            // The callback reads faceCheckView when it fires, not when the request starts, so a
            // view set in the meantime receives the reply.
            repository.checkFaceIdNoVerify(params, new ResultCallback<FaceVerifBean>() {
                @Override
                public void onError(MidaRioException e) {
                    // The view may have been cleared by onDestroy while the request was running;
                    // returning here drops the reply instead of calling a null view.
                    if (faceCheckView == null) {
                        return;
                    }
                    // Hiding only when shown keeps showLoading and hideLoading paired; with
                    // showLoading false the view sees neither call.
                    if (showLoading) {
                        faceCheckView.hideLoading();
                    }
                    faceCheckView.onError(e);
                }

                @Override
                public void onSuccess(FaceVerifBean result) {
                    if (faceCheckView == null) {
                        return;
                    }
                    if (showLoading) {
                        faceCheckView.hideLoading();
                    }
                    faceCheckView.showFaceVerifResult(result);
                }
            });
        }
    }

    /**
     * Sent through bindFaceCard. Failures go to onBindCardError and successes to onBindCardSuccess on
     * bindCardView.
     */
    public void bindCard(HashMap<String, Object> params, final boolean showLoading) {
        if (bindCardView != null) {
            if (showLoading) {
                bindCardView.showLoading();
            }
            repository.bindFaceCard(params, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (bindCardView == null) {
                        return;
                    }

                    if (showLoading) {
                        bindCardView.hideLoading();
                    }
                    bindCardView.onBindCardError(e);
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (bindCardView == null) {
                        return;
                    }
                    if (showLoading) {
                        bindCardView.hideLoading();
                    }
                    bindCardView.onBindCardSuccess(result);
                }
            });
        }
    }


    /**
     * @param params      入参
     * @param showLoading 是否显示loading
     */
    public void sendBindCardSms(HashMap<String, Object> params, final boolean showLoading) {
        // Uses the same bindCardView as bindCard, but reports through onError and
        // onBindCardSmsSent. A BankPayView therefore tells the two replies apart by the method called.
        if (bindCardView != null) {
            if (showLoading) {
                bindCardView.showLoading();
            }
            // The card-binding SMS code is sent through sendFaceBindCardSms (faceBindCardSms.do).
            repository.sendFaceBindCardSms(params, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (bindCardView == null) {
                        return;
                    }
                    if (showLoading) {
                        bindCardView.hideLoading();
                    }
                    bindCardView.onError(e);
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (bindCardView == null) {
                        return;
                    }
                    if (showLoading) {
                        bindCardView.hideLoading();
                    }
                    bindCardView.onBindCardSmsSent(result);
                }
            });
        }
    }

    /**
     * Sends unbindFaceCard; a reply reaches onUnbindCardSuccess on unbindView and a failure
     * reaches onError.
     */
    public void unbindCard(HashMap<String, Object> params, final boolean showLoading) {
        if (unbindView != null) {
            if (showLoading) {
                unbindView.showLoading();
            }
            repository.unbindFaceCard(params, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (unbindView == null) {
                        return;
                    }
                    if (showLoading) {
                        unbindView.hideLoading();
                    }
                    unbindView.onError(e);

                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    if (unbindView == null) {
                        return;
                    }
                    if (showLoading) {
                        unbindView.hideLoading();
                    }
                    unbindView.onUnbindCardSuccess(result);

                }
            });
        }
    }

    public void verifyLiveNotSame(HashMap<String, Object> params, final boolean showLoading) {
        if (faceVerifyView != null) {
            if (showLoading) {
                faceVerifyView.showLoading();
            }
            // Uses verifyFaceLiveNotSame; the result reaches showFaceVerifCheck.
            repository.verifyFaceLiveNotSame(params, new ResultCallback<FaceVerifBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (faceVerifyView == null) {
                        return;
                    }
                    if (showLoading) {
                        faceVerifyView.hideLoading();
                    }
                    faceVerifyView.onError(e);

                }

                @Override
                public void onSuccess(FaceVerifBean result) {
                    if (faceVerifyView == null) {
                        return;
                    }
                    if (showLoading) {
                        faceVerifyView.hideLoading();
                    }
                    faceVerifyView.showFaceVerifCheck(result);
                }
            });
        }
    }

    /**
     * Sends getFaceCardList; the HistoryBankList reply reaches showHistoryBankList and a failure
     * reaches onError.
     */
    public void queryCardList(HashMap<String, Object> params, final boolean showLoading) {
        if (bankCardListView != null) {
            if (showLoading) {
                bankCardListView.showLoading();
            }
            repository.getFaceCardList(params, new ResultCallback<HistoryBankList>() {
                @Override
                public void onError(MidaRioException e) {
                    if (bankCardListView == null) {
                        return;
                    }

                    if (showLoading) {
                        bankCardListView.hideLoading();
                    }
                    bankCardListView.onError(e);
                }

                @Override
                public void onSuccess(HistoryBankList result) {
                    if (bankCardListView == null) {
                        return;
                    }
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
            repository.getRate(params, new ResultCallback<RateBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (rateView == null) {
                        return;
                    }

                    // Unlike the other requests, both callbacks here call hideLoading whatever
                    // showLoading was. With showLoading false, rateView still gets a hideLoading
                    // without a matching showLoading.
                    rateView.hideLoading();
                    rateView.onError(e);
                }

                @Override
                public void onSuccess(RateBean result) {
                    if (rateView == null) {
                        return;
                    }
                    rateView.hideLoading();
                    rateView.showRate(result);

                }
            });
        }
    }


    /**
     * getFaceVerifySwitchV2.do: which liveness the face checks use ("1" liveness activity, "2" token
     * liveness), reported to faceSwitchView.
     */
    public void fetchFaceSwitch(HashMap<String, Object> params, final boolean showLoading) {
        if (faceSwitchView != null) {
            if (showLoading) {
                faceSwitchView.showLoading();
            }
            repository.getFaceSwitch(params, new ResultCallback<FaceSwitch>() {
                @Override
                public void onError(MidaRioException e) {
                    if (faceSwitchView == null) {
                        return;
                    }
                    if (showLoading) {
                        faceSwitchView.hideLoading();
                    }
                    faceSwitchView.onError(e);
                }

                // The FaceSwitch is handed to the view as received; choosing the liveness path
                // from it is left to the view.
                @Override
                public void onSuccess(FaceSwitch result) {
                    if (faceSwitchView == null) {
                        return;
                    }
                    if (showLoading) {
                        faceSwitchView.hideLoading();
                    }
                    faceSwitchView.showFaceSwitch(result);
                }
            });
        }
    }

    /**
     * faceLiveVerifyToken.do: a bizToken for the token liveness, reported to faceTokenView.
     */
    public void fetchFaceToken(HashMap<String, Object> params, final boolean showLoading) {
        if (faceTokenView != null) {
            if (showLoading) {
                faceTokenView.showLoading();
            }
            repository.getFaceToken(params, new ResultCallback<FaceTokenBean>() {
                @Override
                public void onError(MidaRioException e) {
                    if (faceTokenView == null) {
                        return;
                    }
                    if (showLoading) {
                        faceTokenView.hideLoading();
                    }
                    faceTokenView.onError(e);
                }

                @Override
                public void onSuccess(FaceTokenBean result) {
                    if (faceTokenView == null) {
                        return;
                    }
                    if (showLoading) {
                        faceTokenView.hideLoading();
                    }
                    faceTokenView.showFaceToken(result);
                }
            });
        }
    }

    /**
     * The onboarding screens' name for fetchFaceToken.
     */
    public void submitFaceVerify(HashMap<String, Object> params, boolean showLoading) {
        // The token still goes to faceTokenView through showFaceToken, not to faceVerifView.
        fetchFaceToken(params, showLoading);
    }

    /**
     * The callback of a liveness upload (LivenessHelper.submitLivenessData): the result goes to
     * faceVerifView. Null, and nothing is to be sent, while no such view is set.
     */
    public ResultCallback<FaceVerifBean> livenessCallback(final boolean showLoading) {
        if (faceVerifView == null) {
            return null;
        }
        // Loading starts when the callback is built, before any upload, and stops only when the
        // callback fires.
        if (showLoading) {
            faceVerifView.showLoading();
        }
        // Like the others, this callback reads faceVerifView when it fires, so it reports to
        // whichever view is set at that time, or to none after onDestroy.
        return new ResultCallback<FaceVerifBean>() {
            @Override
            public void onError(MidaRioException e) {
                if (faceVerifView == null) {
                    return;
                }
                if (showLoading) {
                    faceVerifView.hideLoading();
                }
                faceVerifView.onError(e);
            }

            @Override
            public void onSuccess(FaceVerifBean result) {
                if (faceVerifView == null) {
                    return;
                }
                if (showLoading) {
                    faceVerifView.hideLoading();
                }
                faceVerifView.showFaceVerif(result);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Clearing the views makes every pending callback return early. The repository is kept, so
        // setting views again makes requests run once more.
        if (faceCheckView != null) {
            faceCheckView = null;
        }
        if (bindCardView != null) {
            bindCardView = null;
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
        // These three are cleared without a check; assigning null to a null field changes nothing,
        // so the outcome matches the checked fields above.
        faceSwitchView = null;
        faceTokenView = null;
        faceVerifView = null;
    }

    /**
     * Sets the view that both bindCard and sendBindCardSms report to.
     */
    public void setBindCardView(BankPayView bindCardView) {
        this.bindCardView = bindCardView;
    }

    /**
     * queryCardList reports to this view.
     */
    public void setBankCardListView(HistoryBankListView bankCardListView) {
        this.bankCardListView = bankCardListView;
    }

    /**
     * verifyLiveNotSame reports to this view.
     */
    public void setFaceVerifyView(FaceVerifCheckView faceVerifyView) {
        this.faceVerifyView = faceVerifyView;
    }

    /**
     * queryRate reports to this view.
     */
    public void setRateView(RateView rateView) {
        this.rateView = rateView;
    }

    /**
     * unbindCard reports to this view.
     */
    public void setUnbindView(BaseResultView unbindView) {
        this.unbindView = unbindView;
    }

    /**
     * fetchFaceSwitch reports to this view.
     */
    public void setFaceSwitchView(FaceSwitchView faceSwitchView) {
        this.faceSwitchView = faceSwitchView;
    }

    /**
     * fetchFaceToken and submitFaceVerify both report to this view.
     */
    public void setFaceTokenView(FaceTokenView faceTokenView) {
        this.faceTokenView = faceTokenView;
    }

    /**
     * Must be set before livenessCallback is called, which otherwise returns null.
     */
    public void setFaceVerifView(FaceVerifView faceVerifView) {
        this.faceVerifView = faceVerifView;
    }
}
