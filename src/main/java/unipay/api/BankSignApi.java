/*
 * Contract for a bank-sign check that hands a result of type T to a listener.
 */
package unipay.api;

import app.net.ResponseListener;

import java.util.HashMap;

public interface BankSignApi<T> {

    void checkBankSign(Class<T> clazz, HashMap<String, Object> params, ResponseListener<T> callback);
}
