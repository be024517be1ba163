/*
 * Contract for requesting a UnionPay TN that reports a T result to a listener.
 */
package unipay.api;

import app.net.ResponseListener;

import java.util.HashMap;

public interface UnionpayTNApi<T> {

    void getUnionPayTN(Class<T> clazz, HashMap<String, Object> params, ResponseListener<T> callback);
}
