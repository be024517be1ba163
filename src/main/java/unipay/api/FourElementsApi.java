/*
 * Contract for a four-element card check that reports a T result to a listener.
 */
package unipay.api;

import app.net.ResponseListener;

import java.util.HashMap;

public interface FourElementsApi<T> {

    void checkFourElements(Class<T> clazz, HashMap<String, Object> params, ResponseListener<T> callback);
}
