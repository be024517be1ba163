/*
 * Pay-URL sending contract; implemented by CombinedRequest with BaseResponseBean.
 */
package app.home.request;

import app.net.ResponseListener;

import java.util.HashMap;

public interface PayUrlRequest<T> {
    void sendPayUrl(HashMap<String,Object> param, Class<T> clazz, ResponseListener<T> l);
}
