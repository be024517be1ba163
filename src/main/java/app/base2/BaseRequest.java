/*
 * Base for request classes that post parameters to a path. doRequest turns the path into a full
 * URL and builds an HttpRequest with headers from HeaderBuilder and the given params. It wraps the
 * request in a GsonRequest for the response class and queues it on the shared HttpClient.
 */
package app.base2;

import android.content.Context;

import app.base.log.Logger;
import app.net.HeaderBuilder;
import app.net.HttpClient;
import app.net.HttpRequest;
import app.net.ResponseListener;
import app.network.request.GsonRequest;
import app.util.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求基类.
 */

public class BaseRequest {

    public Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }


    /***
     * 取消指定tag的请求
     * @param tag
     */
    public void cancelRequest(String tag) {
        // Goes through the same HttpClient instance that doRequest queues on.
        HttpClient.getInstance(context).cancelRequests(tag);
    }

    public void logRequest(String path, HashMap<String, Object> params, Map<String,
        String> headers) {
    // Logs the full URL as doRequest would build it, along with params and headers; neither map
    // may be null.
    String url = ApiUrls.buildUrl(path);
    Logger.log("http", "url:" + url);
    Logger.log("http", "param:" + params.toString());
    Logger.log("http", "headers:" + headers.toString());
}
    /**
     * Http请求.
     *
     * @param params
     * @param listener
     */
    public <T> void postRequest(HashMap<String, Object> params, Class<T> responseClass, ResponseListener<T> listener, String path) {
        // Always passes keepOwnRetryPolicy true; call doRequest directly to send without it.
        doRequest(params, responseClass, listener, path, true);
    }


    public <T> void doRequest(HashMap<String, Object> params, Class<T> responseClass, ResponseListener<T> listener, String path, boolean keepOwnRetryPolicy) {
        final String url = ApiUrls.buildUrl(path);

        // 封装请求对象
        HttpRequest request = new HttpRequest.Builder(url)
                .setMaxRetries(1)
                .addHeaders(HeaderBuilder.buildHeaders(context))
                .addParams(params)
                .build();
        // The listener goes to GsonRequest, and this method returns nothing, so results reach the
        // caller only through that listener.
        GsonRequest<T> mRequest = new GsonRequest<T>(responseClass, request, listener);

        HttpClient.getInstance(context).addRequestWithPolicy(mRequest, url, keepOwnRetryPolicy);

    }
}
