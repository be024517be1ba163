/*
 * Volley request that returns the raw response body as a String, logs it in full and turns the
 * "ParseError" sentinel into a Volley error.
 */
package app.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.net.HttpRequest;
import app.net.ResponseListener;

import app.base.log.Logger;

public class StringRequest extends BaseRequest<String> {

    public StringRequest(HttpRequest request, ResponseListener<String> listener) {
        super(request, listener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        String result = getResponseString(response);
        Logger.logLong("jdoe", result);

        if (result.equals("ParseError")) {
            return Response.error(new ParseError());
        } else {
            // No parsing happens, so any other body, including an empty one, succeeds unchanged
            // with its cache headers.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

}
