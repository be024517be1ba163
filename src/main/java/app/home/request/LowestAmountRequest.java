/*
 * Minimum-amount fetch contract; CombinedRequest binds T to LowestAccountTransferAmount.
 */
package app.home.request;

import app.net.ResponseListener;

import java.util.HashMap;

public interface LowestAmountRequest<T> {
    void fetchLowestAmount(HashMap<String,Object> param, Class<T> clazz, ResponseListener<T> l);
}
