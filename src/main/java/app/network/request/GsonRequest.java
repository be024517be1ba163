/*
 * Volley request that turns the response body into a typed object with a shared Gson instance. It
 * deserialises either to a plain class or, for generic types, to a TypeToken's type. Each
 * constructor sets only one of clazz and typeToken, and parseNetworkResponse picks the path by
 * whether typeToken is null. Before parsing, it logs the URL, parameters, headers and body and
 * passes the response headers to HeaderBuilder.
 */
package app.network.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.net.HeaderBuilder;
import app.net.HttpRequest;
import app.net.ResponseListener;

import app.base.log.Logger;

/**
 * describe: 网络请求
 */

public class GsonRequest<T> extends BaseRequest<T> {

    /**
     * One Gson is shared by every GsonRequest.
     */
    public static Gson gson = new Gson();

    public Class<T> clazz;
    public TypeToken<T> typeToken;

    public GsonRequest(Class<T> clazz, HttpRequest request, ResponseListener<T> listener) {
        super(request, listener);
        this.clazz = clazz;
    }

    public GsonRequest(TypeToken<T> typeToken, HttpRequest request, ResponseListener<T> listener) {
        super(request, listener);
        this.typeToken = typeToken;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {

        String result = getResponseString(response);

        logResponse(response, result);

        HeaderBuilder.parseResponseHeaders(response.headers);

        // The sentinel string "ParseError" from getResponseString becomes a Volley ParseError
        // instead of being handed to Gson.
        if (result.equals("ParseError")) {
            return Response.error(new ParseError());
        } else {

            if (typeToken == null) {
                // Gson's JsonSyntaxException on malformed JSON is not caught here, so it
                // propagates out of parseNetworkResponse.
                return Response.success(gson.fromJson(result, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(gson.fromJson(result, typeToken.getType()), HttpHeaderParser.parseCacheHeaders(response));
            }
        }
    }

    private void logResponse(NetworkResponse response, String result) {

        // Any exception while building the log lines is printed and does not stop the response
        // from being parsed.
        try {
            Logger.log("http", "url:" + request.getUrl());
            Logger.log("http", "param:" + request.getParams().toString());
            Logger.log("http", "headers:" + response.headers.toString());
            Logger.logLong("http", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Request.Priority getPriority() {
        // Volley takes HIGH-priority requests from its queue ahead of NORMAL ones.
        return Request.Priority.HIGH;
    }


}
