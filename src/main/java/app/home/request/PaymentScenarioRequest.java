/*
 * Payment-scenario switch fetch contract; CombinedRequest binds T to PaymentScenario.
 */
package app.home.request;

import app.net.ResponseListener;

import java.util.HashMap;

public interface PaymentScenarioRequest<T> {
    void fetchPaymentScenario(HashMap<String,Object> param, Class<T> clazz, ResponseListener<T> l);
}
