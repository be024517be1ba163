/*
 * Volley request whose result is the response body parsed as an org.json JSONArray, with HTTP
 * cache headers attached on success.
 */
package app.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.net.HttpRequest;
import app.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * describe: json 解析
 */

public class JsonArrayRequest extends BaseRequest<JSONArray> {

    public JsonArrayRequest(HttpRequest request, ResponseListener<JSONArray> listener) {
        super(request, listener);
    }

    @Override
    public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

        String result = getResponseString(response);

        // The "ParseError" sentinel and malformed JSON both end as a ParseError, and the second
        // keeps the JSONException as its cause. For example, a body of {} fails here because it is
        // an object, not an array.
        if (result.equals("ParseError")) {

            return Response.error(new ParseError());
        } else {
            try {
                JSONArray jsonObject = new JSONArray(result);
                return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

    }
}
