/*
 * Adapts AsyncHttpResponseHandler so the response entity and a content-type check are captured on
 * the sending side and then handed to the abstract a overloads in place of the byte body.
 * sendResponseMessage stores b and a before it signals success or failure, and onSuccess and
 * onFailure read those fields, so they describe the last response this instance handled.
 */
package com.baidu.tts.b.a.b;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

import org.apache.http.client.HttpResponseException;

public abstract class g_2 extends AsyncHttpResponseHandler {

    public String a;

    public HttpEntity b;

    public abstract void a(int statusCode,
            Header[] headers, String responseBody, HttpEntity parsedResponse);

    public abstract void a(int statusCode, Header[] headers,
            String responseBody, HttpEntity parsedResponse,
            Throwable e);

    /**
     * Matches the Content-Type value exactly: application/json; charset=utf-8 yields null, as do a
     * null entity or a missing header.
     */
    public String a(HttpEntity entity) {
        if (entity == null) {
            return null;
        }
        Header contentTypeHeader = entity.getContentType();
        if (contentTypeHeader != null && "application/json".equals(contentTypeHeader.getValue())) {
            return "application/json";
        }

        return null;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
            final Throwable e) {
        a(statusCode, headers, a, b, e);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
        a(statusCode, headers, a, b);
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        // An interrupted thread skips both signals, so neither callback runs for this response.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        final StatusLine status = response.getStatusLine();
        // b is set first because a is derived from it; the entity is stored unread.
        b = response.getEntity();
        a = a(b);
        if (!Thread.currentThread().isInterrupted()) {
            // A status code of 300 or more, redirects included, goes to failure. The body argument
            // is always null.
            if (status.getStatusCode() >= 300) {
                sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null,
                        new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
            } else {
                sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), null);
            }
        }
    }

}
