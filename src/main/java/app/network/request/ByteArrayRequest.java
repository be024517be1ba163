/*
 * Hands back the response body bytes exactly as received, with no decoding.
 */
package app.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.net.HttpRequest;
import app.net.ResponseListener;

/** A request whose answer is the raw body. */
public class ByteArrayRequest extends BaseRequest<byte[]> {

    public ByteArrayRequest(HttpRequest request, ResponseListener<byte[]> listener) {
        super(request, listener);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The parsed cache headers let Volley's cache store and reuse the entry.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
