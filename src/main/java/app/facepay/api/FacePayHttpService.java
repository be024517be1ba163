/*
 * Sends the face-payment requests to fixed ".do" endpoints. Binding, unbinding, the bind-card SMS,
 * the card list, the ID-number check and the live comparison each pass the caller's params, target
 * class and listener to the inherited postRequest, together with one endpoint name. uploadFaceLive
 * works differently. It builds the full URL with ApiUrls and the headers from the inherited
 * context, then posts the image bytes through HttpClient2.postFile. It returns the Gson-parsed
 * reply to its caller instead of a listener, so that caller waits for the network.
 */
package app.facepay.api;

import android.content.Context;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;

import com.google.gson.Gson;
import app.base2.BaseRequest;
import app.net.HeaderBuilder;
import app.net.HttpClient2;
import app.net.ResponseListener;
import app.pay.url.PayRequestApi;
import app.util.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * The type arguments fix the reply bean for each request, as the signatures below show:
 * HistoryBankList for the card list, FaceVerifBean for the ID check, live comparison and live
 * upload, and BaseResponseBean for bind, unbind and SMS.
 */
public class FacePayHttpService extends BaseRequest implements PayRequestApi<
        FaceVerifBean,
        HistoryBankList,
        BaseResponseBean,
        BaseResponseBean,
        BaseResponseBean,
        FaceVerifBean> {


    public FacePayHttpService(Context context) {
        super(context);
    }

    @Override
    public void requestBindCard(Class<BaseResponseBean> classOfT, HashMap<String, Object> params, ResponseListener<BaseResponseBean> callback) {
        //绑卡
        postRequest(params, classOfT, callback, "faceBindCard.do");
    }

    @Override
    public void requestUnbindCard(Class<BaseResponseBean> classOfT, HashMap<String, Object> params, ResponseListener<BaseResponseBean> callback) {
        //解绑
        postRequest(params, classOfT, callback, "faceUnbindCard.do");
    }

    @Override
    public void requestIdNoVerifyCheck(Class<FaceVerifBean> classOfT, HashMap<String, Object> params, ResponseListener<FaceVerifBean> callback) {
        //人脸校验,监测实人

        postRequest(params, classOfT, callback, "faceIdNoVerifyCheck.do");
    }


    @Override
    public void requestBindCardSms(Class<BaseResponseBean> classOfT, HashMap<String, Object> params, ResponseListener<BaseResponseBean> callback) {
        //绑卡短信
        postRequest(params, classOfT, callback, "faceBindCardSms.do");
    }

    @Override
    public void requestCardList(Class<HistoryBankList> classOfT, HashMap<String, Object> params, ResponseListener<HistoryBankList> callback) {
        postRequest(params, classOfT, callback, "faceCardList.do");

    }

    @Override
    public void requestLiveVerifyNotSame(Class<FaceVerifBean> classOfT, HashMap<String, Object> params, ResponseListener<FaceVerifBean> callback) {
        //live 对比
        postRequest(params, classOfT, callback, "faceLiveVerifyNotSame.do");
    }

    @Override
    public FaceVerifBean uploadFaceLive(HashMap<String, String> paramsMap, Class<FaceVerifBean> clazz, byte[] bytes, String partName) {
        String url = ApiUrls.getUrl("faceLiveVerify.do");
        Map<String, String> headers = HeaderBuilder.buildHeaders(context);
        // The raw bytes go out as the file part, with partName passed alongside them. The
        // 90000 argument is passed to postFile unchanged.
        String jsonStrResult = HttpClient2.postFile(context, url, headers, paramsMap,
                90000, bytes, partName);
        // Gson returns null for a null or empty reply string and throws on malformed JSON, so a
        // caller may get either instead of a bean.
        return new Gson().fromJson(jsonStrResult, clazz);

    }
}
