/*
 * Declares three bank lookups; each takes a request map, the bean class to parse the reply into,
 * and a listener typed to that bean.
 */
package app.api;

import app.net.ResponseListener;

import java.util.HashMap;

public interface BankApi<T,M,Q> {
    void querySubBankList(HashMap<String, Object> dataRequest, Class<M> bean, ResponseListener<M> listener);
    void queryBankCodeByCardNo(HashMap<String, Object> dataRequest, Class<Q> bean, ResponseListener<Q> listener);
    void queryBankList(HashMap<String, Object> dataRequest, Class<T> bean, ResponseListener<T> listener);

}
