/*
 * Pairs a fetch with a merchant-collect call, each with its own result type and listener.
 */
package app.home.fetch;

import app.net.ResponseListener;

import java.util.HashMap;

public interface PairRequest<T,R> {

    void fetch(HashMap<String,Object> param, Class<T> clazz, ResponseListener<T> l);

    void collectMerchant(HashMap<String,Object> param, Class<R> clazz, ResponseListener<R> l);
}
