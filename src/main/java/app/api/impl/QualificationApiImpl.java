/*
 * Six of the calls forward to the inherited listener-based postRequest with a fixed endpoint name,
 * while uploadFile builds its own multipart request and returns the parsed bean to the caller. The
 * calls share no state beyond the context passed to the base class, and none depends on another
 * being called first.
 */
package app.api.impl;

import android.content.Context;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.IDCardStatus;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QualificationQueryBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QueryCertNoExporyBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ThreeElementResult;

import app.base2.BaseRequest;
import app.base.log.Logger;
import app.net.HeaderBuilder;
import app.net.HttpClient2;
import app.net.ResponseListener;
import app.api.QualificationApi;
import app.util.ApiUrls;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps qualification queries to server endpoint names. BaseResponseBean fills slot M, so submitUcInfo
 * and uploadFile parse into the same generic bean.
 */
public class QualificationApiImpl extends BaseRequest implements QualificationApi<ThreeElementResult,BaseResponseBean,
        QualificationQueryBean,IDCardStatus, QueryCertNoExporyBean,ScopeOfExperienceList> {

    public QualificationApiImpl(Context context) {
        super(context);
    }

    /**
     * Endpoint names here must match the server's names, including the .do suffix; changing one
     * changes which service answers.
     */
    @Override
    public void checkMerchantBaseInfo(HashMap<String, Object> dataRequest, Class<ThreeElementResult> bean, ResponseListener<ThreeElementResult> listener) {
        postRequest(dataRequest,bean,listener,"checkMerchantBaseInfo.do");
    }



    @Override
    public void submitUcInfo(HashMap<String, Object> dataRequest, Class<BaseResponseBean> bean, ResponseListener<BaseResponseBean> listener) {
        postRequest(dataRequest,bean,listener,"wkzfUCInfo.do");
    }

    @Override
    public void getAuditInfo(HashMap<String, Object> dataRequest, Class<QualificationQueryBean> bean, ResponseListener<QualificationQueryBean> listener) {
        postRequest(dataRequest,bean,listener,"zztGetAuditInfo.do");
    }

    @Override
    public void getSupplyAuditInfo(HashMap<String, Object> dataRequest, Class<IDCardStatus> bean, ResponseListener<IDCardStatus> listener) {
        postRequest(dataRequest,bean,listener,"zztGetSupplyAuditInfo.do");
    }

    /**
     * Unlike the other calls this one is synchronous and has no listener; its endpoint argument
     * picks the URL, so one method serves every upload target.
     */
    @Override
    public BaseResponseBean uploadFile(HashMap<String, String> parameter, Class<BaseResponseBean> bean,
                                       byte[] data, String endpoint) {
        // endpoint 用作接口名拼接URL，上传文件名固定为 "pic"
        String url = ApiUrls.buildUrl(endpoint);
        // Headers come from the context kept by the base class, the same source
        // ApiRequester.request uses.
        Map<String, String> headers = HeaderBuilder.buildHeaders(context);
        // Runs on the caller's thread and blocks until the server replies. The multipart part name
        // stays "pic" for every endpoint, so uploads differ only by URL.
        String result = HttpClient2.postFile(context,url, headers,
                parameter, 90000, data, "pic");
        // The raw text is logged under tag "dev" before parsing, so a reply Gson cannot map is
        // still visible in the log.
        Logger.log("dev","QualificationModelImpl::uploadFile::result="+result);
        // A null or empty result yields null rather than an exception, while malformed JSON makes
        // Gson throw JsonSyntaxException to the caller.
        return new Gson().fromJson(result, bean);
    }

    @Override
    public void queryCertNoExpiryDate(HashMap<String, Object> dataRequest, Class<QueryCertNoExporyBean> bean, ResponseListener<QueryCertNoExporyBean> listener) {
        postRequest(dataRequest,bean,listener,"zztQueryCertNoExpiryDate.do");
    }

    @Override
    public void getBusinessScopeList(HashMap<String, Object> dataRequest, Class<ScopeOfExperienceList> bean, ResponseListener<ScopeOfExperienceList> listener) {
        postRequest(dataRequest,bean,listener,"getBusinessScopeList.do");
    }
}
