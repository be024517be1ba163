package app.api;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import app.net.ResponseListener;

import java.util.HashMap;

/**
 * Each type parameter types one call's response. M is shared by submitUcInfo and uploadFile, so both
 * must parse into the same bean.
 */
public interface QualificationApi<T,M,Q,I,X,Y> {
    void checkMerchantBaseInfo(HashMap<String, Object> dataRequest, Class<T> bean, ResponseListener<T> listener);
    void submitUcInfo(HashMap<String, Object> dataRequest, Class<M> bean, ResponseListener<M> listener);
    void getAuditInfo(HashMap<String, Object> dataRequest, Class<Q> bean, ResponseListener<Q> listener);
    void getSupplyAuditInfo(HashMap<String, Object> dataRequest, Class<I> bean, ResponseListener<I> listener);
    /**
     * This call is synchronous, unlike the rest. It returns the parsed bean directly instead of
     * reporting through a listener.
     */
    public BaseResponseBean uploadFile(HashMap<String, String> parameter, Class<M> bean,
                                       byte[] data, String endpoint);
    void queryCertNoExpiryDate(HashMap<String,Object> dataRequest, Class<X> bean, ResponseListener<X> listener);
    void getBusinessScopeList(HashMap<String,Object> dataRequest, Class<Y> bean, ResponseListener<Y> listener);

}
