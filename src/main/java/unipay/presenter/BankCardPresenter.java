/*
 * Coordinates bank-card network calls for swipe-card screens. It holds up to four optional view
 * callbacks, set through setters, and each public call sends one request through a shared
 * ApiService, showing and hiding loading on the matching callback. uploadBankCardPics compresses a
 * captured card image, Base64-encodes it, adds a CRC and encrypted transaction fields, and sends
 * the result as purchase-card collection data. The three query methods send nothing unless their
 * view was set first. onDestroy clears three of the callbacks, so later responses for those are
 * ignored.
 */
package unipay.presenter;

import android.text.TextUtils;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.BankSign;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.FourElementsBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.comm.CommonHelper;

import app.api2.ApiService;
import f.e.a.b.face.presenter.PresenterLifecycle;
import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.net.service.ResultCallback;
import app.base.pay.unipay.view.BankSignCallback;
import app.base.pay.unipay.view.CompletionCallback;
import app.base.pay.unipay.view.HistoryCardCallback;
import app.base.pay.unipay.view.MessageCallback;
import app.util.AppConfig;
import app.util.ImageUtils;

import java.util.HashMap;
import java.util.zip.CRC32;

public class BankCardPresenter implements PresenterLifecycle {

    /**
     * Created once in the constructor and shared by every request this presenter sends.
     */
    private ApiService requester;

    /**
     * Receives four-element check results; only the response status reaches it, through onMessage.
     */
    private MessageCallback fourElementsView;

    /**
     * Receives bank-sign results; checkBankSign sends nothing while it is null.
     */
    private BankSignCallback bankSignView;

    /**
     * Receives history card lists; unlike the other callbacks, onDestroy leaves it set.
     */
    private HistoryCardCallback historyCardView;

    /**
     * Receives upload progress; unlike the query views, the upload still runs when it is null.
     */
    private CompletionCallback cardUploadView;

    public BankCardPresenter() {
        requester = new ApiService();
    }

    public void setFourElementsView(MessageCallback fourElementsView) {
        this.fourElementsView = fourElementsView;
    }

    public void setBankSignView(BankSignCallback BankSignView) {
        this.bankSignView = BankSignView;
    }

    public void setHistoryCardView(HistoryCardCallback historyCardView) {
        this.historyCardView = historyCardView;
    }

    public void setCardUploadView(CompletionCallback cardUploadView) {
        this.cardUploadView = cardUploadView;
    }

    /**
     * 上传刷卡界面抓拍。
     */
    public void uploadBankCardPics(final String filePath, String cardNumber,String str_transTime,String str_transSN,String str_merchantcode,String bankCardNo, boolean isRepair) {
        // Loading is shown before any input check, so each early return below hides it again.
        if (cardUploadView != null) {
            cardUploadView.showLoading();
        }
        HashMap<String, Object> params = new HashMap<>();
        // A null or empty path stops the upload in the else branch, which hides loading and sends
        // nothing.
        if (!TextUtils.isEmpty(filePath)) {
            byte[] bytes = ImageUtils.compressImage(filePath, 480, 800, 200);
            // If compression gives no bytes, the upload stops with a log entry and loading is hidden.
            if (null == bytes){
                Logger.error("lfp", "上传图片为null");
                if (cardUploadView != null) {
                    cardUploadView.hideLoading();
                }
                return ;
            }
            // The Base64 image and its CRC both come from the compressed bytes, so the checksum
            // describes exactly the data sent.
            String images = ImageUtils.encodeBase64(bytes);
            String imgCRC = ImageUtils.computeCrc(new CRC32(), bytes);
            params.put("cardImage", images);
            params.put("cardImageCheck", imgCRC);
            if(!TextUtils.isEmpty(bankCardNo)){
                // Spaces are stripped before encryption, so "1234 5678" is encrypted as
                // "12345678".
                String realBankCardNo=bankCardNo.replaceAll(" ", "");
                // the card number itself is not written to the log
                Logger.error("lfp","imageCardNo----****");
                params.put("imageCardNo", CryptoManager.getInstance().encrypt(realBankCardNo,1,null));
            }
            // isRepair is always present once an image is attached: "1" when true, "0" otherwise.
            if(isRepair){
                Logger.error("lfp", "upLoadBankCardPics----isRepair =1");
                params.put("isRepair", "1");
            }else{
                params.put("isRepair", "0");
            }
        } else {
            if (cardUploadView != null) {
                cardUploadView.hideLoading();
            }
            return ;
        }
        // cardNo is optional and left out when empty, while the three transaction fields below are
        // encrypted and added in every case.
        if(!TextUtils.isEmpty(cardNumber)){
            params.put("cardNo", CryptoManager.getInstance().encrypt(cardNumber, 1, null));
        }

        // The channel values come from the AppConfig singleton and are sent unencrypted.
        params.put("channel",AppConfig.getInstance().channel);
        params.put("clientChannel",AppConfig.getInstance().clientChannel);


        params.put("transTime", CryptoManager.getInstance().encrypt(str_transTime,1,null));
        params.put("transSN", CryptoManager.getInstance().encrypt(str_transSN,1,null));
        params.put("merchantcode", CryptoManager.getInstance().encrypt(str_merchantcode, 1, null));
        Logger.info("lfp", "uploadPurchaseCard->params:" + params.toString());
        // A single request is sent; both outcomes end the loading state, but only success reports
        // completion.
        requester.collectPurchaseCardInfo(params, new ResultCallback<BaseResponseBean>() {
            @Override
            public void onError(MidaRioException throwable) {
                // On failure the capture file is kept and the view is not told of the error; only
                // loading is hidden.
                if (cardUploadView != null) {
                    cardUploadView.hideLoading();
                }
            }

            @Override
            public void onSuccess(BaseResponseBean baseResponseBean) {
                Logger.info("lfp", "upload onSuccess");
                // The local image is removed only after the server accepted it, so a failed upload
                // leaves the file on disk.
                CommonHelper.deleteLocalFile(filePath);
                if (cardUploadView != null) {
                    cardUploadView.onComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (fourElementsView != null) fourElementsView = null;
        if (bankSignView != null) bankSignView = null;
        if (cardUploadView != null) cardUploadView = null;
    }

    public CompletionCallback getCardUploadView() {
        return cardUploadView;
    }

    /**
     * 刷卡签约查询
     */

    public void checkBankSign(HashMap<String, Object> params, final boolean showLoading) {
        // With no bank-sign view set the whole call is skipped, so setBankSignView must be called
        // first.
        if (bankSignView != null) {
            // showLoading is final, so the response handlers hide loading only when this call
            // showed it.
            if (showLoading) {
                bankSignView.showLoading();
            }
            requester.getBankSign(params, new ResultCallback<BankSign>() {
                @Override
                public void onError(MidaRioException throwable) {
                    // onDestroy may clear the view while the request runs; in that case the
                    // response is dropped.
                    if (bankSignView == null) {
                        return;
                    }
                    if (showLoading) {
                        bankSignView.hideLoading();
                    }
                    bankSignView.onError(throwable);
                }
                @Override
                public void onSuccess(BankSign bean) {
                    if (bankSignView == null) {
                        return;
                    }
                    if (showLoading) {
                        bankSignView.hideLoading();
                    }
                    bankSignView.onBankSign(bean);
                }
            });
        }
    }

    /**
     * 刷卡四要素查询
     */

    public void checkFourElements(HashMap<String, Object> params, final boolean showLoading) {
        // This follows checkBankSign: no view means no request, and each handler checks the view
        // again.
        if (fourElementsView != null) {
            if (showLoading) {
                fourElementsView.showLoading();
            }
            requester.verifyFourElements(params, new ResultCallback<FourElementsBean>() {
                @Override
                public void onError(MidaRioException throwable) {
                    if (fourElementsView == null) {
                        return;
                    }
                    if (showLoading) {
                        fourElementsView.hideLoading();
                    }
                    fourElementsView.onError(throwable);
                }
                @Override
                public void onSuccess(FourElementsBean bean) {
                    if (fourElementsView == null) {
                        return;
                    }
                    if (showLoading) {
                        fourElementsView.hideLoading();
                    }
                    // Only the bean's status is passed on, through onMessage; its other fields
                    // never reach the view.
                    fourElementsView.onMessage(bean.getStatus());
                }
            });
        }
    }

    /**
     * 查询历史卡列表接口
     */

    public void getHistoryBankCardList(HashMap<String, Object> params, final boolean showLoading) {
        // No request is made unless a history view was set.
        if (historyCardView != null) {
            if (showLoading) {
                historyCardView.showLoading();
            }
            requester.getBankCardHistory(params, new ResultCallback<HistoryBankCardListBean>() {
                @Override
                public void onError(MidaRioException throwable) {
                    // These handlers call historyCardView directly without checking it again, and
                    // onDestroy never clears it.
                    if (showLoading) {
                        historyCardView.hideLoading();
                    }
                    historyCardView.onError(throwable);
                }

                @Override
                public void onSuccess(HistoryBankCardListBean historyBankCardListBean) {
                    if (showLoading) {
                        historyCardView.hideLoading();
                    }
                    historyCardView.onHistoryCardList(historyBankCardListBean);
                }
            });
        }
    }
}
