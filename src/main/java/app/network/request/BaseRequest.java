package app.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.net.HttpRequest;
import app.net.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The base of the app's Volley requests: a POST built from an HttpRequest (url, headers, params,
 * content type, priority, retry policy) whose answer goes to a ResponseListener.
 */
public abstract class BaseRequest<T> extends Request<T> {
    protected final HttpRequest request;
    private final ResponseListener<T> listener;

    public BaseRequest(HttpRequest request, ResponseListener<T> listener) {
        super(Method.POST, request.getUrl(), error -> {
            if (listener != null) {
                listener.onError(error);
            }
        });
        this.request = request;
        this.listener = listener;
        setRetryPolicy(request.getRetryPolicy());
    }

    /** The body as text in the response's charset, or "ParseError" when it can't be read. */
    public String getResponseString(NetworkResponse response) {
        try {
            return new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers, request.getEncoding()));
        } catch (UnsupportedEncodingException e) {
            return "ParseError";
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return request.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        return request.getParams();
    }

    @Override
    protected String getParamsEncoding() {
        return request.getEncoding();
    }

    @Override
    public String getBodyContentType() {
        return request.getContentType();
    }

    @Override
    public Priority getPriority() {
        return request.getPriority();
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }
}
