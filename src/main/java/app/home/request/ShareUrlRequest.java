/*
 * Share-URL fetch contract; CombinedRequest binds T to ShareUrlBean.
 */
package app.home.request;

import app.net.ResponseListener;

import java.util.HashMap;

public interface ShareUrlRequest<T> {
    void fetchShareUrl(HashMap<String,Object> param, Class<T> clazz, ResponseListener<T> l);
}
