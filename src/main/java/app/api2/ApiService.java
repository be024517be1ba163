/*
 * Wraps a Retrofit-generated service so that screens can call each backend endpoint with a
 * parameter map and a ResultCallback instead of handling Call objects themselves. Each public
 * request method builds a Call on retrofitService and hands it to handleResponse or
 * handleResponseNoCheck. For multipart uploads, string arguments first become text parts and the
 * image bytes become an image/jpg file part. Both handlers enqueue the call asynchronously and
 * turn each outcome into one onSuccess or onError call: a transport failure, an HTTP error status,
 * an empty body, or a request the server rejected. getPathSegment supplies the endpoint name
 * attached to errors.
 */
package app.api2;

import com.midario.nocardpay.baselibrary.account.model.bean.Account;
import com.midario.nocardpay.baselibrary.account.model.bean.UserLoginValidateBean;
import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.bill.model.bean.BillBean;
import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.guide.model.bean.VersionBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.lottery.model.bean.LotteryStatus;
import com.midario.nocardpay.baselibrary.main.home.model.bean.BannerBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PaymentScenario;
import com.midario.nocardpay.baselibrary.main.home.model.bean.RateBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.ShareUrlBean;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.DayLimit;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;
import com.midario.nocardpay.baselibrary.notification.model.bean.UserNoticeBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceTokenBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.BankSign;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.FourElementsBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardDelBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.MerchantTypeListBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.UnionpayTNBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceOpenCurrStep;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceSwitch;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardResponse;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardStatus;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QualificationQueryBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QueryCertNoExporyBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ResultSingleBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubmitOcrInfo;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ThreeElementResult;
import com.midario.nocardpay.baselibrary.recommendercod.model.bean.RecommenderCodeBean;
import com.midario.nocardpay.baselibrary.setting.model.bean.ChangeGesturePwdBean;
import com.midario.nocardpay.baselibrary.setting.model.bean.LoginUserGesturePwdBean;

import app.net.service.ResultCallback;
import app.net.service.ServiceGenerator;
import app.network.error.ErrorMapper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiService {
    /**
     * Built once per ApiService instance from the ServiceGenerator singleton. It is public and
     * reassignable, and every wrapper reads it at call time, so a replacement takes effect from
     * the next request method called.
     */
    public app.net.service.ApiService retrofitService;

    public ApiService() {
        retrofitService = ServiceGenerator.getInstance().createService(app.net.service.ApiService.class);
    }

    /**
     * Turns form arguments into multipart text parts keyed by the same field names, each sent as
     * text/plain. An empty map yields an empty part map. Both maps are HashMaps, so the order of
     * parts in the request is not guaranteed. The upload methods use this because their Retrofit
     * signatures take a part map, not the Object map the other endpoints take.
     */
    private HashMap<String, RequestBody> toTextPartMap(HashMap<String, String> args) {
        HashMap<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> entry : args.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // The String overload of RequestBody.create encodes the value as UTF-8, because this
            // media type names no charset.
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), value);
            parts.put(key, body);
        }
        return parts;
    }

    /**
     * Wraps the whole in-memory byte array as one multipart file part. parameterName is the form
     * field the server reads, and fileName is the file name sent in the part's Content-Disposition
     * header. The content type is image/jpg whatever the bytes actually hold.
     */
    private MultipartBody.Part toImagePart(byte[] data, String parameterName, String fileName) {
        return MultipartBody.Part.createFormData(parameterName, fileName, RequestBody.create(MediaType.parse("image/jpg"), data));
    }


    /**
     * Like every plain wrapper here, it passes args unchanged to the matching Retrofit method and
     * returns at once. The result arrives later through handleResponse, and onSuccess fires only
     * when the body also reports success.
     */
    public void getPaymentScenario(HashMap<String, Object> args, ResultCallback<PaymentScenario> callback) {
        handleResponse(retrofitService.getPaymentSceneSwitch(args), callback);
    }

    public void getShareUrl(HashMap<String, Object> args, ResultCallback<ShareUrlBean> callback) {
        handleResponse(retrofitService.getSharePayUrl(args), callback);
    }

    public void getUnionpayTn(HashMap<String, Object> args, ResultCallback<UnionpayTNBean> callback) {
        handleResponse(retrofitService.getUnionPayTn(args), callback);
    }

    /**
     * getVersionDesc and checkUpdate both yield VersionBean but call different Retrofit methods:
     * getVersionDesc here and getNewVerifyVersion there.
     */
    public void getVersionDesc(HashMap<String, Object> args, ResultCallback<VersionBean> callback) {
        handleResponse(retrofitService.getVersionDesc(args), callback);
    }

    public void loginAccount(HashMap<String, Object> args, ResultCallback<Account> callback) {
        handleResponse(retrofitService.loginAccount(args), callback);
    }

    public void exitAccount(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.exitAccount(args), callback);
    }

    public void modifyCardNum(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.modifyCardNum(args), callback);
    }

    public void modifyAccountPwd(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.modifyAccountPwd(args), callback);
    }

    public void modifyPhoneNum(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.modifyPhoneNum(args), callback);
    }

    public void getSingleBankInfo(HashMap<String, Object> args, ResultCallback<ResultSingleBankBean> callback) {
        handleResponse(retrofitService.queryBankCodeByCardNo(args), callback);
    }

    public void getBankList(HashMap<String, Object> args, ResultCallback<BankList> callback) {
        handleResponse(retrofitService.getBankList(args), callback);
    }

    public void getBill(HashMap<String, Object> args, ResultCallback<BillBean> callback) {
        handleResponse(retrofitService.queryTransactionBills(args), callback);
    }

    public void getCertExpiry(HashMap<String, Object> args, ResultCallback<QueryCertNoExporyBean> callback) {
        handleResponse(retrofitService.queryCertNoExpiryDate(args), callback);
    }

    public void getDayLimit(HashMap<String, Object> args, ResultCallback<DayLimit> callback) {
        handleResponse(retrofitService.getLimit(args), callback);
    }

    public void getFaceOpenStep(HashMap<String, Object> args, ResultCallback<FaceOpenCurrStep> callback) {
        handleResponse(retrofitService.getFaceOpenCurrentStep(args), callback);
    }

    /**
     * Calls getHistoryBankCardList. getBankCardHistory further down calls a different method,
     * queryHistoryBankCardList, yet yields the same HistoryBankCardListBean, so check which one a
     * screen needs before switching between them.
     */
    public void getHistoryBankCards(HashMap<String, Object> args, ResultCallback<HistoryBankCardListBean> callback) {
        handleResponse(retrofitService.getHistoryBankCardList(args), callback);
    }

    /**
     * The data comes from getSupplyAuditInfo, while getQualificationQuery uses getAuditInfo; these
     * are two separate Retrofit methods.
     */
    public void getIdCardStatus(HashMap<String, Object> args, ResultCallback<IDCardStatus> callback) {
        handleResponse(retrofitService.getSupplyAuditInfo(args), callback);
    }

    public void getMerchantTypes(HashMap<String, Object> args, ResultCallback<MerchantTypeListBean> callback) {
        handleResponse(retrofitService.getNewMerchantTypeList(args), callback);
    }

    public void getUserNotices(HashMap<String, Object> args, ResultCallback<UserNoticeBean> callback) {
        handleResponse(retrofitService.getUserNotices(args), callback);
    }

    public void getQualificationQuery(HashMap<String, Object> args, ResultCallback<QualificationQueryBean> callback) {
        handleResponse(retrofitService.getAuditInfo(args), callback);
    }

    public void getRecommenderCode(HashMap<String, Object> args, ResultCallback<RecommenderCodeBean> callback) {
        handleResponse(retrofitService.getMyRecommenderCode(args), callback);
    }

    public void getExperienceScope(HashMap<String, Object> args, ResultCallback<ScopeOfExperienceList> callback) {
        handleResponse(retrofitService.getBusinessScopeList(args), callback);
    }


    public void getSubBanks(HashMap<String, Object> args, ResultCallback<SubBankBean> callback) {
        handleResponse(retrofitService.getSubBankList(args), callback);
    }

    public void sendPayUrl(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.sendPayUrl(args), callback);
    }

    public void getVerificationCode(HashMap<String, Object> args, ResultCallback<VerificationCodeBean> callback) {
        handleResponse(retrofitService.sendPhoneCode(args), callback);
    }

    public void changeGesturePassword(HashMap<String, Object> args, ResultCallback<ChangeGesturePwdBean> callback) {
        handleResponse(retrofitService.changeGesturePwd(args), callback);
    }

    // Delivers the body only when the server reports success; otherwise reports an error.
    public <T extends BaseResponseBean> void handleResponse(Call<T> call, ResultCallback<T> callback) {
        // enqueue returns immediately, and Retrofit later runs either onFailure or onResponse.
        // Each branch below ends in exactly one callback call, so callers must not expect a result
        // before this method returns.
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(@NotNull Call<T> call, @NotNull Throwable t) {
                // onFailure covers calls that produced no usable HTTP response, such as network
                // errors or a body that failed to convert. ErrorMapper turns the Throwable into
                // the exception the callback takes, tagged with the endpoint name.
                String absoluteUrl = call.request().url().toString();
                callback.onError(ErrorMapper.convert(t, getPathSegment(absoluteUrl)));
            }

            @Override
            public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
                // isSuccessful is true only for status codes 200 to 299. A 302 or a 500 goes to
                // the else branch even if the server sent a body.
                if (response.isSuccessful()) {
                    T body = response.body();
                    String url = call.request().url().toString();
                    // A 2xx reply can still arrive with no body; Retrofit delivers a null body for
                    // a 204 or 205 status, for example.
                    if (body != null) {
                        // The body's own result flag decides success. A request the server
                        // rejected still reaches onError, carrying the server's responseCode and
                        // errMessage, even though the HTTP status was 2xx.
                        if (body.isRequstSuccess()) {
                            callback.onSuccess(body);
                        } else {
                            callback.onError(new MidaRioException("接口错误", body.responseCode, body.errMessage, getPathSegment(url)));
                        }
                    } else {
                        // The fixed code 1009 separates an empty 2xx body from server rejections,
                        // which carry the server's own code.
                        callback.onError(new MidaRioException("后台返回数据为空", "1009", "解析数据错误，请稍后重试[SE]!", url));
                    }
                } else {
                    // HTTP errors use the status as the error code. For example, a 503 with reason
                    // "Service Unavailable" becomes code "503" with that message. Under HTTP/2
                    // there is no reason phrase, so the message can be empty.
                    callback.onError(new MidaRioException("接口错误", String.valueOf(response.code()), response.message(), getPathSegment(call.request().url().toString())));
                }
            }
        });
    }

    public void getBankSign(HashMap<String, Object> args, ResultCallback<BankSign> callback) {
        handleResponse(retrofitService.checkBankSign(args), callback);
    }

    // Delivers any non-null body without checking the server's result code.
    public <T extends BaseResponseBean> void handleResponseNoCheck(Call<T> call, ResultCallback<T> callback) {
        // Transport failures and HTTP statuses are handled exactly as in handleResponse; only the
        // body's result flag is skipped. onSuccess can therefore receive a body for a request the
        // server rejected, and the receiver has to inspect it. uploadIdCard is the one caller in
        // this class.
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(@NotNull Call<T> call, @NotNull Throwable t) {
                String absoluteUrl = call.request().url().toString();
                callback.onError(ErrorMapper.convert(t, getPathSegment(absoluteUrl)));
            }

            @Override
            public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
                if (response.isSuccessful()) {
                    T body = response.body();
                    String url = call.request().url().toString();
                    if (body != null) {
                        callback.onSuccess(body);
                    } else {
                        callback.onError(new MidaRioException("后台返回数据为空", "1009", "解析数据错误，请稍后重试[SE]!", getPathSegment(url)));
                    }
                } else {
                    callback.onError(new MidaRioException("接口错误", String.valueOf(response.code()), response.message(), getPathSegment(call.request().url().toString())));
                }
            }
        });
    }

    public void verifyThreeElements(HashMap<String, Object> args, ResultCallback<ThreeElementResult> callback) {
        handleResponse(retrofitService.checkMerchantBaseInfo(args), callback);
    }

    public void submitFaceOpenCurrentStep(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.submitFaceOpenCurrentStep(args), callback);
    }

    public void verifyFourElements(HashMap<String, Object> args, ResultCallback<FourElementsBean> callback) {
        handleResponse(retrofitService.checkSwipeCardFourElements(args), callback);
    }

    public void collectMerchant(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.collectMerchant(args), callback);
    }

    public void checkPhoneNum(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.checkPhoneNum(args), callback);
    }

    public void submitUcInfo(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.submitUcInfo(args), callback);
    }

    public void checkUpdate(HashMap<String, Object> args, ResultCallback<VersionBean> callback) {
        handleResponse(retrofitService.getNewVerifyVersion(args), callback);
    }

    public void deleteHistoryBankCard(HashMap<String, Object> args, ResultCallback<HistoryBankCardDelBean> callback) {
        handleResponse(retrofitService.deleteHistoryBankCardList(args), callback);
    }


    /**
     * Both multipart pieces are built before the call is enqueued, so the full byte array stays
     * referenced until the request completes. The argument map is String-valued because each value
     * becomes a text/plain part.
     */
    public void uploadFaceImage(HashMap<String, String> args, byte[] data, String parameterName, String fileName, ResultCallback<FaceVerifBean> callback) {
        handleResponse(retrofitService.verifyFaceLive(toTextPartMap(args), toImagePart(data, parameterName, fileName)), callback);
    }


    public void verifyFaceLiveSecondary(HashMap<String, Object> args, ResultCallback<FaceVerifBean> callback) {
        handleResponse(retrofitService.verifyFaceLiveSecondary(args), callback);
    }

    /**
     * Same multipart shape as uploadFaceImage, but sent through verifyFaceLiveV2.
     * verifyFaceLiveSecondary above posts a plain map with no image.
     */
    public void verifyFaceLiveV2(HashMap<String, String> args, byte[] data, String parameterName, String fileName, ResultCallback<FaceVerifBean> callback) {
        handleResponse(retrofitService.verifyFaceLiveV2(toTextPartMap(args), toImagePart(data, parameterName, fileName)), callback);
    }

    public void bindFaceCard(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.bindFaceCard(args), callback);
    }

    /**
     * uploadPicInfo and uploadPicInfoV2 differ only in the Retrofit method they call, and both
     * deliver a bare BaseResponseBean.
     */
    public void uploadPicInfo(HashMap<String, String> args, byte[] data, String parameterName, String fileName, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.uploadPicInfo(toTextPartMap(args), toImagePart(data, parameterName, fileName)), callback);
    }

    public void sendFaceBindCardSms(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.sendFaceBindCardSms(args), callback);
    }


    public void uploadIdCard(HashMap<String, String> args, byte[] data, String parameterName, String fileName, ResultCallback<IDCardResponse> callback) {
        // Uses handleResponseNoCheck, so an OCR reply reaches onSuccess even when its result code
        // reports failure. Receivers must test isRequstSuccess on the IDCardResponse before using
        // its fields.
        handleResponseNoCheck(retrofitService.uploadMerchCertPicAndOcr(toTextPartMap(args), toImagePart(data, parameterName, fileName)), callback);
    }

    public void getFaceCardList(HashMap<String, Object> args, ResultCallback<HistoryBankList> callback) {
        handleResponse(retrofitService.getFaceCardList(args), callback);
    }

    public void collectPurchaseCardInfo(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.collectPurchaseCardInfo(args), callback);
    }

    public void verifyFaceLiveNotSame(HashMap<String, Object> args, ResultCallback<FaceVerifBean> callback) {
        handleResponse(retrofitService.verifyFaceLiveNotSame(args), callback);
    }

    public void uploadPicInfoV2(HashMap<String, String> args, byte[] data, String parameterName, String fileName, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.uploadPicInfoV2(toTextPartMap(args), toImagePart(data, parameterName, fileName)), callback);
    }

    public void getFaceOpenOcrInfo(HashMap<String, Object> args, ResultCallback<SubmitOcrInfo> callback) {
        handleResponse(retrofitService.getFaceOpenOcrInfo(args), callback);
    }


    public void validateLogin(HashMap<String, Object> args, ResultCallback<UserLoginValidateBean> callback) {
        handleResponse(retrofitService.validateUserLogin(args), callback);
    }

    public void unbindFaceCard(HashMap<String, Object> args, ResultCallback<BaseResponseBean> callback) {
        handleResponse(retrofitService.unbindFaceCard(args), callback);
    }

    public void checkFaceIdNoVerify(HashMap<String, Object> args, ResultCallback<FaceVerifBean> callback) {
        handleResponse(retrofitService.checkFaceIdNoVerify(args), callback);
    }

    /**
     * Shares loginAccount's Account result type but posts through loginByGesturePwd.
     */
    public void loginByGesturePwd(HashMap<String, Object> args, ResultCallback<Account> callback) {
        handleResponse(retrofitService.loginByGesturePwd(args), callback);
    }

    // Returns the part of the URL after the last '/', or null for a null or empty URL.
    public String getPathSegment(String url) {
        // For example, ".../app/getBankList.do" gives "getBankList.do". With no '/', lastIndexOf
        // returns -1 and the whole string is returned. A trailing '/' gives an empty string. The
        // URL string includes any query, so "a/b.do?x=1" gives "b.do?x=1".
        if (url != null && url.length() > 0) {
            int i = url.lastIndexOf("/");
            return url.substring(i + 1);
        } else {
            return null;
        }
    }

    public void getBanner(HashMap<String, Object> args, ResultCallback<BannerBean> callback) {
        handleResponse(retrofitService.getBannersByChannel(args), callback);
    }

    public void getFaceToken(HashMap<String, Object> args, ResultCallback<FaceTokenBean> callback) {
        handleResponse(retrofitService.getFaceLiveVerifyToken(args), callback);
    }


    public void getFaceSwitch(HashMap<String, Object> args, ResultCallback<FaceSwitch> callback) {
        handleResponse(retrofitService.getFaceVerifySwitch(args), callback);
    }


    public void getBankCardHistory(HashMap<String, Object> args, ResultCallback<HistoryBankCardListBean> callback) {
        handleResponse(retrofitService.queryHistoryBankCardList(args), callback);
    }

    /**
     * Reads through getLoginUserGesturePwd; changes go through changeGesturePassword above, which
     * calls changeGesturePwd.
     */
    public void getGesturePassword(HashMap<String, Object> args, ResultCallback<LoginUserGesturePwdBean> callback) {
        handleResponse(retrofitService.getLoginUserGesturePwd(args), callback);
    }

    public void getLotteryStatus(HashMap<String, Object> args, ResultCallback<LotteryStatus> callback) {
        handleResponse(retrofitService.getLotteryStatus(args), callback);
    }

    public void getLowestTransferAmount(HashMap<String, Object> args, ResultCallback<LowestAccountTransferAmount> callback) {
        handleResponse(retrofitService.getLowestAccountTransferAmount(args), callback);
    }

    public void getMerchInfo(HashMap<String, Object> args, ResultCallback<MerchInfo> callback) {
        handleResponse(retrofitService.getMerchantInfo(args), callback);
    }

    /**
     * Last of the plain wrappers. As with the rest, args travel unchanged, and onSuccess needs
     * both a 2xx status and a body that reports success.
     */
    public void getRate(HashMap<String, Object> args, ResultCallback<RateBean> callback) {
        handleResponse(retrofitService.getMerchRateAndActualAmount(args), callback);
    }
}
