/*
 * Declares the face-pay requests, each typed by one of the six answer types. The five
 * listener-based calls report through a ResponseListener. uploadFaceLive instead returns its
 * parsed answer.
 */
package app.pay.url;

import app.net.ResponseListener;

import java.util.HashMap;

/**
 * 人脸支付接口（Volley）：A 实名校验，B 卡列表，C 绑卡，D 解绑，E 绑卡短信，F 活体比对
 */
public interface PayRequestApi<A, B, C, D, E, F> {

    /**
     * classOfT is the type the answer is parsed into.
     */
    void requestBindCard(Class<C> classOfT, HashMap<String, Object> params, ResponseListener<C> callback);

    void requestUnbindCard(Class<D> classOfT, HashMap<String, Object> params, ResponseListener<D> callback);

    void requestIdNoVerifyCheck(Class<A> classOfT, HashMap<String, Object> params, ResponseListener<A> callback);

    void requestBindCardSms(Class<E> classOfT, HashMap<String, Object> params, ResponseListener<E> callback);

    void requestCardList(Class<B> classOfT, HashMap<String, Object> params, ResponseListener<B> callback);

    void requestLiveVerifyNotSame(Class<F> classOfT, HashMap<String, Object> params, ResponseListener<F> callback);

    /**
     * Takes string params plus the bytes sent as the part named partName, and returns the parsed F
     * rather than using a listener.
     */
    F uploadFaceLive(HashMap<String, String> paramsMap, Class<F> clazz, byte[] bytes, String partName);
}
