/*
 * Lets Volley run its requests through OkHttp. For each request it copies Volley's URL, headers,
 * method and body into an OkHttp request. It executes that request with a client that shares the
 * given one's setup but uses the request's timeout. It then converts the status, headers and body
 * stream back into Volley's HttpResponse.
 */
package app.net.stack;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley's HTTP stack over OkHttp, so the Volley requests share the client (and its SSL factory)
 * that HttpClient builds.
 */
public class SslHttpStack extends BaseHttpStack {
    private final OkHttpClient client;

    public SslHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        // newBuilder keeps the base client's connection pool and SSL setup. getTimeoutMs is the
        // retry policy's current timeout, so a retried request is given its longer value.
        OkHttpClient timedClient = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // header() replaces any earlier value of the same name, so an additional header wins over
        // a request header with that name.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // getBody may throw AuthFailureError, which passes up to Volley.
        byte[] body = request.getBody();
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            // With a null body no method is set, so the request goes out as OkHttp's default, GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                if (body != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body));
                }
                break;
            // POST, PUT, PATCH, OPTIONS and TRACE land here. A null body becomes an empty array
            // because OkHttp needs a body for POST, PUT and PATCH.
            default:
                builder.method(methodName(request.getMethod()),
                        RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body));
                break;
        }
        // The response is not closed here, because Volley reads the body stream afterwards.
        Response response = timedClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), headers);
        }
        // contentLength is -1 when the length is unknown; the cast leaves it as -1.
        return new HttpResponse(response.code(), headers, (int) responseBody.contentLength(), responseBody.byteStream());
    }

    /**
     * POST and any code not listed here map to "POST".
     */
    private static String methodName(int method) {
        switch (method) {
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                return "POST";
        }
    }
}
