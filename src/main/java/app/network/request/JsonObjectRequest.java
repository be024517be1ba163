/*
 * Volley request that parses the response body into an org.json JSONObject and returns it with the
 * HTTP cache headers.
 */
package app.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.net.HttpRequest;
import app.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: json 解析
 */

public class JsonObjectRequest extends BaseRequest<JSONObject> {

    public JsonObjectRequest(HttpRequest request, ResponseListener<JSONObject> listener) {
        super(request, listener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        String result = getResponseString(response);

        if (result.equals("ParseError")) {

            return Response.error(new ParseError());
        } else {
            try {
                // A top-level array such as [1,2] throws JSONException here, as does any malformed
                // text. Either way the result is a ParseError that carries that exception as its
                // cause.
                JSONObject jsonObject = new JSONObject(result);
                return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

    }
}
