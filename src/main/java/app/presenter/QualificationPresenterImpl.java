/*
 * Presenter shared by several screens of the qualification and face-verification flow. Each view
 * has its own field and setter, and each request method checks that view, optionally shows
 * loading, calls the repository inherited from FacePayPresenter, then hides loading and passes the
 * result or error to that same view. Views are attached independently, so a method whose view was
 * never set sends nothing. onDestroy clears only the face-step view, and only queryFaceStep's
 * callbacks re-check their view for null.
 */
package app.presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceOpenCurrStep;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardResponse;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ResultSingleBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubmitOcrInfo;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ThreeElementResult;

import app.pay.client.core.payment.face.presenter.FacePayPresenter;
import app.net.service.ResultCallback;
import f.e.a.b.u.view.FaceVerifView;
import f.e.a.b.u.view.BankView;
import f.e.a.b.u.view.FaceOpenView;
import f.e.a.b.u.view.IdCardView;
import f.e.a.b.u.view.SubmitOcrView;
import f.e.a.b.u.view.SuccessView;

import java.util.HashMap;

/**
 * Holds one view per screen; callers attach the views they need through the setters before calling
 * the matching request methods.
 */
public class QualificationPresenterImpl extends FacePayPresenter {
    /**
     * Used by both uploadIdCardImage and submitIdCardImage, which report through different view
     * methods.
     */
    public IdCardView idCardView;
    /**
     * Receives submitCertificate outcomes; set through setQualificationView.
     */
    public SuccessView qualificationView;
    public SubmitOcrView submitView;
    public FaceOpenView faceStepView;
    /**
     * Shared by five methods: checkMerchantInfo, queryBankCode, queryBankList,
     * queryScopeOfExperience and querySubBankList; while it is null all five do nothing.
     */
    public BankView bankView;
    /**
     * Set only through setFaceVerifyView, which also passes the view to the parent.
     */
    public FaceVerifView faceVerifyView;


    public QualificationPresenterImpl(Context context) {
    }


    /**
     * Reports to bankView, so setBankView must be called first; the check goes through the
     * repository's verifyThreeElements and its ThreeElementResult reaches showThreeElementResult.
     */
    public void checkMerchantInfo(HashMap<String, Object> maps,boolean showLoading) {
        if(bankView !=null){
            if(showLoading){
                bankView.showLoading();
            }
            repository.verifyThreeElements(maps,new ResultCallback<ThreeElementResult>(){
                @Override
                public void onError(MidaRioException exception) {
                    // Uses bankView without a null check; onDestroy here clears only faceStepView
                    // and leaves bankView set.
                    bankView.hideLoading();
                    bankView.onError(exception);
                }

                @Override
                public void onSuccess(ThreeElementResult result) {
                    bankView.hideLoading();
                    bankView.showThreeElementResult(result);
                }
            });
        }

    }

    /**
     * Needs setSubmitView first; the OCR details come back as SubmitOcrInfo for showSubmitOcrInfo.
     */
    public void queryOcrInfo(HashMap<String,Object> maps,boolean showLoading) {
        if(submitView !=null){
            if(showLoading){
                submitView.showLoading();
            }
            repository.getFaceOpenOcrInfo(maps,new ResultCallback<SubmitOcrInfo>() {

                @Override
                public void onError(MidaRioException exception) {
                    submitView.hideLoading();
                    submitView.onError(exception);
                }

                @Override
                public void onSuccess(SubmitOcrInfo result) {
                    submitView.hideLoading();
                    submitView.showSubmitOcrInfo(result);
                }
            });
        }

    }


    /**
     * Needs setFaceStepView first; the current step comes back as FaceOpenCurrStep for
     * showFaceOpenStep.
     */
    public void queryFaceStep(HashMap<String, Object> maps,boolean showLoading) {
        if(faceStepView !=null){
            if(showLoading){
                faceStepView.showLoading();
            }
            repository.getFaceOpenStep(maps,new ResultCallback<FaceOpenCurrStep>() {

                @Override
                public void onError(MidaRioException exception) {
                    // onDestroy can clear faceStepView while the request runs, so the callback
                    // leaves without touching the view.
                    if (faceStepView == null) {
                        return;
                    }
                    faceStepView.hideLoading();
                    faceStepView.onError(exception);
                }

                @Override
                public void onSuccess(FaceOpenCurrStep result) {
                    if (faceStepView == null) {
                        return;
                    }
                    faceStepView.hideLoading();
                    faceStepView.showFaceOpenStep(result);
                }
            });
        }

    }

    /**
     * Keeps the view for verifyFace and also passes it to the inherited setFaceVerifView, so one
     * call registers it in both places.
     */
    public void setFaceVerifyView(FaceVerifView paymentView) {
        this.faceVerifyView = paymentView;
        setFaceVerifView(paymentView);
    }

    public void setBankView(BankView bankView) {
        this.bankView = bankView;
    }

    public void setSubmitView(SubmitOcrView submitView) {
        this.submitView = submitView;
    }

    public void setQualificationView(SuccessView qualificationView) {
        this.qualificationView = qualificationView;
    }

    public void setFaceStepView(FaceOpenView faceStepView) {
        this.faceStepView = faceStepView;
    }

    /**
     * The parent's cleanup runs first; afterwards only faceStepView is cleared, and every other
     * view field keeps its reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        faceStepView = null;
    }
    public void setIdCardView(IdCardView qualificationView) {
        this.idCardView = qualificationView;
    }

    /**
     * Needs setQualificationView first; on success onSubmitSuccess is called without the response
     * bean, so its content is not read here.
     */
    public void submitCertificate(HashMap<String, Object> maps,boolean showLoading) {
        if(qualificationView !=null){
            if(showLoading){
                qualificationView.showLoading();
            }
            repository.submitFaceOpenCurrentStep(maps,new ResultCallback<BaseResponseBean>(){

                @Override
                public void onError(MidaRioException exception) {
                    // qualificationView must stay attached until the reply, since the callbacks
                    // call it directly.
                    qualificationView.hideLoading();
                    qualificationView.onError(exception);
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    qualificationView.hideLoading();
                    qualificationView.onSubmitSuccess();
                }
            });
        }
    }

    /**
     * 上传身份证
     */
    public void uploadIdCardImage(HashMap<String, String> parameter, int type,
                                  byte[] data, String partName, String fileName, boolean showDialog) {
        // type is not sent to the repository; it is only handed back with the response to
        // showIdCardResponse.
        if(idCardView !=null){
            if(showDialog){
                idCardView.showLoading();
            }
            repository.uploadIdCard(parameter,data,partName,fileName,new ResultCallback<IDCardResponse>() {
                @Override
                public void onError(MidaRioException exception) {
                    idCardView.hideLoading();
                    idCardView.onError(exception);
                }

                @Override
                public void onSuccess(IDCardResponse result) {
                    idCardView.hideLoading();
                    // A delivered reply can still report failure; isRequstSuccess sends it to
                    // showIdCardError with the server message instead of the response view.
                    if(!result.isRequstSuccess()){
                        idCardView.showIdCardError(result.errMessage);
                    }else {
                        idCardView.showIdCardResponse(type,result);
                    }
                }
            });
        }
    }

    /**
     * 提交身份证
     */
    public void submitIdCardImage(HashMap<String, String> parameter, int type,
                                  byte[] data, String partName, String fileName, boolean showDialog) {
        // Unlike uploadIdCardImage, transport errors go to showIdCardError with their message
        // instead of onError, and success calls showIdCardResponse with a null response, so that
        // view method must accept null.
        if(idCardView !=null){
            if(showDialog){
                idCardView.showLoading();
            }
            // Goes through uploadPicInfoV2 and parses into the generic BaseResponseBean, whose
            // content is not read here.
            repository.uploadPicInfoV2(parameter,data,partName,fileName,new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException exception) {
                    idCardView.hideLoading();
                    idCardView.showIdCardError(exception.errMessage);
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    idCardView.hideLoading();
                    idCardView.showIdCardResponse(type,null);
                }
            });
        }
    }
    /**
     * Needs setFaceVerifyView first; the check goes through verifyFaceLiveSecondary and its
     * FaceVerifBean goes to showFaceVerif.
     */
    public void verifyFace(HashMap<String, Object> maps,boolean showLoading) {
        if(faceVerifyView !=null){
            if(showLoading){
                faceVerifyView.showLoading();
            }
            repository.verifyFaceLiveSecondary(maps, new ResultCallback<FaceVerifBean>(){

                @Override
                public void onError(MidaRioException exception) {
                    faceVerifyView.hideLoading();
                    faceVerifyView.onError(exception);
                }

                @Override
                public void onSuccess(FaceVerifBean result) {
                    faceVerifyView.hideLoading();
                    faceVerifyView.showFaceVerif(result);
                }
            });
        }
    }
    /**
     * 查询银行卡账户信息
     */
    public void queryBankCode(HashMap<String, Object> maps, boolean showLoading) {
        // Same flow as BankPresenterImpl.queryBankCode, but through the inherited repository and
        // without null re-checks in the callbacks.
        if(bankView !=null){
            if(showLoading){
                bankView.showLoading();
            }
            repository.getSingleBankInfo(maps,new ResultCallback<ResultSingleBankBean>(){

                @Override
                public void onError(MidaRioException exception) {
                    bankView.hideLoading();
                    bankView.onError(exception);
                }

                @Override
                public void onSuccess(ResultSingleBankBean result) {
                    bankView.hideLoading();
                    bankView.showSingleBank(result);
                }
            });
        }

    }
    /**
     * 查询所有银行列表
     */
    public void queryBankList(HashMap<String, Object> maps, boolean showLoading) {
        // Differs from BankPresenterImpl.queryBankList: errors go only to showBankError with
        // errMessage as is, and success passes the list to showBankList without checking
        // isRequstSuccess.
        if(bankView !=null){
            if(showLoading){
                bankView.showLoading();
            }
            repository.getBankList(maps,new ResultCallback<BankList>() {


                @Override
                public void onError(MidaRioException exception) {
                    // errMessage may be null and reaches the view unchanged.
                    bankView.hideLoading();
                    bankView.showBankError(exception.errMessage);
                }

                @Override
                public void onSuccess(BankList result) {
                    bankView.hideLoading();
                    bankView.showBankList(result);
                }
            });
        }
    }
    /**
     * The scope query shares bankView with the bank lookups, so a screen must attach a BankView to
     * receive showScopeOfExperience.
     */
    public void queryScopeOfExperience(HashMap<String, Object> maps, boolean showLoading) {
        if(bankView !=null){
            if(showLoading){
                bankView.showLoading();
            }
            repository.getExperienceScope(maps,new ResultCallback<ScopeOfExperienceList>() {


                @Override
                public void onError(MidaRioException exception) {
                    bankView.hideLoading();
                    bankView.onError(exception);
                }

                @Override
                public void onSuccess(ScopeOfExperienceList result) {
                    bankView.hideLoading();
                    bankView.showScopeOfExperience(result);
                }
            });
        }
    }




    /**
     * 查询支行
     */
    public void querySubBankList(HashMap<String, Object> maps, boolean showLoading) {
        // Branch lookup via getSubBanks; errors go to onError, unlike queryBankList in this class,
        // which uses showBankError.
        if(bankView !=null){
            if(showLoading){
                bankView.showLoading();
            }
            repository.getSubBanks(maps,new ResultCallback<SubBankBean>() {

                @Override
                public void onError(MidaRioException exception) {
                    bankView.hideLoading();
                    bankView.onError(exception);
                }

                @Override
                public void onSuccess(SubBankBean result) {
                    bankView.hideLoading();
                    bankView.showSubBank(result);
                }
            });
        }

    }

}
