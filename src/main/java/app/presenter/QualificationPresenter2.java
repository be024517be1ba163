/*
 * Drives the qualification screens. Each query or submit method first checks that its own view is
 * attached, may show loading, makes one ApiService request, and routes the callback result or
 * error to that view. Views live in public fields that the constructors or setters fill. Each
 * request reports to one view, but showLoading and hideAllLoading act on every attached view.
 * Qualification info and ID card status results have their encrypted text fields decrypted in
 * place through CryptoManager before the view sees them. onDestroy nulls most view fields, and
 * callbacks that re-check their view then skip the update.
 */
package app.presenter;

import android.text.TextUtils;

import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardStatus;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QualificationQueryBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QueryCertNoExporyBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ThreeElementResult;

import app.api2.ApiService;
import app.lottery.view2.CertView;
import app.net.service.ResultCallback;
import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import f.e.a.b.u.view.BankView;
import f.e.a.b.u.view.IdCardStatusView;
import f.e.a.b.u.view.ProtocolView;
import f.e.a.b.u.view.QualificationView;
import f.e.a.b.u.view.ResultView;

import java.util.HashMap;

public class QualificationPresenter2 implements QualificationPresenter {

    /**
     * Every constructor creates a new instance, and all network calls in this class go through it.
     */
    public ApiService repository;
    /**
     * A null view disables its requests: the matching method returns without showing loading or
     * calling the network.
     */
    public BankView bankView = null;
    public ResultView resultView = null;
    public QualificationView qualificationView = null;
    public IdCardStatusView idCardStatusView = null;
    public ProtocolView protocolView;

    /**
     * queryCertExpiry does nothing unless a CertView has been attached here or through the
     * CertView constructor.
     */
    public void setCertExpiryView(CertView certExpiryView) {
        this.certExpiryView = certExpiryView;
    }

    public CertView certExpiryView = null;

    public void setIdCardStatusView(IdCardStatusView idCardStatusView) {
        this.idCardStatusView = idCardStatusView;
    }


    /**
     * No constructor takes a ProtocolView, so uploadImage and uploadImageAsync do nothing until
     * this setter has been called.
     */
    public void setProtocolView(ProtocolView protocolView) {
        this.protocolView = protocolView;
    }

    /**
     * Leaves every view null, so each request method is a no-op until the matching setter is
     * called.
     */
    public QualificationPresenter2() {
        repository = new ApiService();
    }

    public QualificationPresenter2(BankView bankView) {
        this.bankView = bankView;
        repository = new ApiService();
    }

    public QualificationPresenter2(ResultView resultView) {
        this.resultView = resultView;
        repository = new ApiService();
    }

    public QualificationPresenter2(QualificationView qualificationView) {
        this.qualificationView = qualificationView;
        repository = new ApiService();
    }

    /**
     * With both views attached, a loading indicator started by a bank request or a qualification
     * request appears on both.
     */
    public QualificationPresenter2(BankView bankView, QualificationView qualificationView) {
        this.bankView = bankView;
        this.qualificationView = qualificationView;
        repository = new ApiService();
    }

    public QualificationPresenter2(IdCardStatusView idCardStatusView) {
        this.idCardStatusView = idCardStatusView;
        repository = new ApiService();
    }

    public QualificationPresenter2(CertView certExpiryView) {
        this.certExpiryView = certExpiryView;
        repository = new ApiService();
    }


    public void setBankView(BankView bankView) {
        this.bankView = bankView;
    }

    public void setQualificationView(QualificationView qualificationView) {
        this.qualificationView = qualificationView;
    }

    public void setResultView(ResultView resultView) {
        this.resultView = resultView;
    }

    /**
     * Fetches the business scope list for bankView. If bankView is null, nothing is sent and no
     * loading appears.
     */
    @Override
    public void queryBusinessScope(HashMap<String, Object> params, boolean showLoading) {
        if (bankView != null) {
            // Passes the caller's flag. With false no indicator is shown, yet the callback still
            // hides loading on every attached view.
            showLoading(showLoading);
            repository.getExperienceScope(params, new ResultCallback<ScopeOfExperienceList>() {
                @Override
                public void onError(MidaRioException error) {
                    // Loading is hidden first. The view is then re-checked because onDestroy may
                    // have nulled it while the request was pending.
                    hideAllLoading();
                    if (bankView != null) {
                        bankView.onError(error);
                    }
                }

                @Override
                public void onSuccess(ScopeOfExperienceList result) {
                    hideAllLoading();
                    if (bankView != null) {
                        bankView.showScopeOfExperience(result);
                    }
                }
            });
        }
    }

    /**
     * Sends the submission through submitUcInfo. On success resultView is only told that it
     * succeeded, and the response bean is not passed on.
     */
    @Override
    public void submitQualification(HashMap<String, Object> params, boolean showLoading) {
        if (resultView != null) {
            showLoading(showLoading);
            repository.submitUcInfo(params, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException error) {
                    hideAllLoading();
                    if (resultView != null) {
                        resultView.onError(error);
                    }
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    hideAllLoading();
                    if (resultView != null) {
                        resultView.showResultSuccess();
                    }
                }
            });
        }
    }

    /**
     * Loads the stored qualification details for qualificationView. Several of the returned text
     * fields are decrypted before display.
     */
    @Override
    public void queryQualificationInfo(HashMap<String, Object> params, boolean showLoading) {
        if (qualificationView != null) {
            showLoading(showLoading);
            repository.getQualificationQuery(params, new ResultCallback<QualificationQueryBean>() {
                @Override
                public void onError(MidaRioException error) {
                    hideAllLoading();
                    if (qualificationView != null) {
                        qualificationView.onError(error);
                    }
                }

                @Override
                public void onSuccess(QualificationQueryBean result) {
                    hideAllLoading();
                    // Runs before the null check, so the bean is changed in place even when the
                    // view is gone. The view always receives the decrypted values.
                    decryptQualificationBean(result);
                    if (qualificationView != null) {
                        qualificationView.showQualificationInfo(result);
                    }
                }
            });
        }
    }

    /**
     * Uses bankView like queryBusinessScope, so errors from both requests arrive at the same
     * onError.
     */
    @Override
    public void verifyThreeElements(HashMap<String, Object> params, boolean showLoading) {
        if (bankView != null) {
            showLoading(showLoading);
            repository.verifyThreeElements(params, new ResultCallback<ThreeElementResult>() {
                @Override
                public void onError(MidaRioException error) {
                    hideAllLoading();
                    if (bankView != null) {
                        bankView.onError(error);
                    }
                }

                @Override
                public void onSuccess(ThreeElementResult result) {
                    hideAllLoading();
                    if (bankView != null) {
                        bankView.showThreeElementResult(result);
                    }
                }
            });
        }
    }

    /**
     * Uploads the byte array with partName and fileName through uploadPicInfo. On success the
     * captured type is handed back, telling the view which protocol image finished.
     */
    @Override
    public void uploadImageAsync(final BaseProtocolKey.TYPE type, HashMap<String, String> params,
                                 byte[] file, String partName, String fileName) {
        if (protocolView != null) {
            repository.uploadPicInfo(params, file, partName, fileName, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException error) {
                    protocolView.onError(error);
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    // Unlike the query callbacks, this calls protocolView without hiding any
                    // loading, because no upload method shows loading.
                    protocolView.showProtocolStatus(type);
                }
            });
        }
    }

    /**
     * Same flow as uploadImageAsync, but the request goes through uploadPicInfoV2.
     */
    @Override
    public void uploadImage(final BaseProtocolKey.TYPE type, HashMap<String, String> params,
                            byte[] file, String partName, String fileName) {
        if (protocolView != null) {
            repository.uploadPicInfoV2(params, file, partName, fileName, new ResultCallback<BaseResponseBean>() {
                @Override
                public void onError(MidaRioException error) {
                    protocolView.onError(error);
                }

                @Override
                public void onSuccess(BaseResponseBean result) {
                    protocolView.showProtocolStatus(type);
                }
            });
        }
    }

    /**
     * Clears the view references so that callbacks which re-check their view skip it after the
     * screen is gone.
     */
    @Override
    public void onDestroy() {

        bankView = null;
        resultView = null;
        qualificationView = null;
        idCardStatusView = null;
        certExpiryView = null;
    }

    /**
     * Queries the ID card verification status for idCardStatusView and decrypts its sensitive text
     * before display.
     */
    @Override
    public void queryIdCardStatus(HashMap<String, Object> params, boolean showLoading) {
        if (idCardStatusView != null) {
            showLoading(showLoading);
            repository.getIdCardStatus(params, new ResultCallback<IDCardStatus>() {
                @Override
                public void onError(MidaRioException error) {
                    hideAllLoading();
                    if (idCardStatusView != null) {
                        idCardStatusView.onError(error);
                    }
                }

                @Override
                public void onSuccess(IDCardStatus result) {
                    hideAllLoading();
                    Logger.log("lfp", "response:" + result.toString());
                    // Replaces the audit info, name and certificate number with their decrypted
                    // values before the view reads them.
                    decryptIdCardStatus(result);
                    if (idCardStatusView != null) {
                        idCardStatusView.showIdCardStatus(result);
                    }
                }
            });
        }
    }

    /**
     * Looks up certificate expiry for certExpiryView, the view set by the CertView constructor or
     * setCertExpiryView.
     */
    @Override
    public void queryCertExpiry(HashMap<String, Object> param, boolean showLoading) {
        if (certExpiryView != null) {
            showLoading(showLoading);
            repository.getCertExpiry(param, new ResultCallback<QueryCertNoExporyBean>() {
                @Override
                public void onError(MidaRioException error) {
                    hideAllLoading();
                    if (certExpiryView != null) {
                        certExpiryView.onError(error);
                    }
                }

                @Override
                public void onSuccess(QueryCertNoExporyBean result) {
                    hideAllLoading();
                    if (certExpiryView != null) {
                        certExpiryView.showCertExpiry(result);
                    }
                }
            });
        }
    }

    /**
     * Shows loading on every attached view, not only on the requesting one. For example, with
     * bankView and qualificationView both set, queryBusinessScope(params, true) shows two
     * indicators. With false it does nothing.
     */
    private void showLoading(boolean showLoading) {
        if (bankView != null && showLoading)
            bankView.showLoading();
        if (resultView != null && showLoading)
            resultView.showLoading();
        if (qualificationView != null && showLoading)
            qualificationView.showLoading();
        if (idCardStatusView != null && showLoading)
            idCardStatusView.showLoading();
        if (certExpiryView != null && showLoading)
            certExpiryView.showLoading();
    }

    /**
     * Hides loading on every attached view even if showLoading was false. When one request
     * finishes, it also clears indicators that another pending request started.
     */
    private void hideAllLoading() {
        if (bankView != null)
            bankView.hideLoading();
        if (resultView != null)
            resultView.hideLoading();
        if (qualificationView != null)
            qualificationView.hideLoading();
        if (idCardStatusView != null)
            idCardStatusView.hideLoading();
        if (certExpiryView != null)
            certExpiryView.hideLoading();
    }

    /**
     * 解密身份证状态中的敏感字段
     *
     * @param iDCardStatus
     */
    private void decryptIdCardStatus(IDCardStatus iDCardStatus) {
        String auditInfo = iDCardStatus.getAuditInfo();
        // TextUtils.isEmpty is true for both null and empty strings, so only non-empty values are
        // passed to decrypt and written back.
        if (!TextUtils.isEmpty(auditInfo)) {
            auditInfo = CryptoManager.getInstance().decrypt(auditInfo, 0, null);
            iDCardStatus.setAuditInfo(auditInfo);
        }
        String realName = iDCardStatus.getName();
        if (!TextUtils.isEmpty(realName)) {
            realName = CryptoManager.getInstance().decrypt(realName, 0, null);
            iDCardStatus.setName(realName);
        }

        String certNo = iDCardStatus.getCertNo();
        if (!TextUtils.isEmpty(certNo)) {
            certNo = CryptoManager.getInstance().decrypt(certNo, 0, null);
            iDCardStatus.setCertNo(certNo);
        }
        String cardPic = iDCardStatus.getFrontCCPic();
        if (!TextUtils.isEmpty(cardPic)) {
            cardPic = cardPic;
            iDCardStatus.setFrontCCPic(cardPic);
        }
        String backCCPic = iDCardStatus.getBackCCPic();
        if (!TextUtils.isEmpty(backCCPic)) {
            backCCPic = backCCPic;
            iDCardStatus.setBackCCPic(backCCPic);
        }

        String holdPic = iDCardStatus.getHoldPic();
        if (!TextUtils.isEmpty(holdPic)) {
            holdPic = holdPic;
            iDCardStatus.setHoldPic(holdPic);
        }
    }

    /**
     * Applies the same decrypt-if-non-empty step to eight text fields of the bean: name, phone,
     * certificate number, card number, bank name, bank of deposit, shop name and recommender. Each
     * field is overwritten in place, and empty fields stay as received.
     */
    private void decryptQualificationBean(QualificationQueryBean result) {
        String realName = result.getName();
        if (!TextUtils.isEmpty(realName)) {
            realName = CryptoManager.getInstance().decrypt(realName, 0, null);
            result.setName(realName);
        }
        String phone = result.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phone = CryptoManager.getInstance().decrypt(phone, 0, null);
            result.setPhone(phone);
        }
        String certNo = result.getCertNo();
        if (!TextUtils.isEmpty(certNo)) {
            certNo = CryptoManager.getInstance().decrypt(certNo, 0, null);
            result.setCertNo(certNo);
        }
        String cardNum = result.getCardNum();
        if (!TextUtils.isEmpty(cardNum)) {
            cardNum = CryptoManager.getInstance().decrypt(cardNum, 0, null);
            result.setCardNum(cardNum);
        }
        String bankName = result.getBankName();
        if (!TextUtils.isEmpty(bankName)) {
            bankName = CryptoManager.getInstance().decrypt(bankName, 0, null);
            result.setBankName(bankName);
        }

        String bank = result.getBankOfDeposit();
        if (!TextUtils.isEmpty(bank)) {
            bank = CryptoManager.getInstance().decrypt(bank, 0, null);
            result.setBankOfDeposit(bank);
        }

        String shopName = result.getShopName();
        if (!TextUtils.isEmpty(shopName)) {
            shopName = CryptoManager.getInstance().decrypt(shopName, 0, null);
            result.setShopName(shopName);
        }

        String recommender = result.getRecommender();
        if (!TextUtils.isEmpty(recommender)) {
            recommender = CryptoManager.getInstance().decrypt(recommender, 0, null);
            result.setRecommender(recommender);
        }
    }


}
