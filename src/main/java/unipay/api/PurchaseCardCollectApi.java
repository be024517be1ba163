/*
 * Contract for sending purchase-card data; here the params come before the class.
 */
package unipay.api;

import app.net.ResponseListener;

import java.util.HashMap;

public interface PurchaseCardCollectApi<T> {

    void collectPurchaseCardInfo(HashMap<String, Object> params, Class<T> clazz, ResponseListener<T> callback);
}
