package com.baidu.tts.b.a.b;

import com.baidu.tts.loopj.AsyncHttpResponseHandler;

import java.io.IOException;

import k.a.b.c_2;
import k.a.b.j_2;
import k.a.b.r;
import k.a.b.z;

import org.apache.http.client.HttpResponseException;

/**
 * Never reads the body bytes. It keeps the entity in b and its content type in a, and hands both
 * to the abstract callbacks.
 */
public abstract class g_2 extends AsyncHttpResponseHandler {

    public String a;

    public j_2 b;

    public abstract void a(int statusCode,
            c_2[] headers, String responseBody, j_2 parsedResponse);

    public abstract void a(int statusCode, c_2[] headers,
            String responseBody, j_2 parsedResponse,
            Throwable e);

    /**
     * Only an exact "application/json" matches. A value with parameters, such as a charset, gives
     * null.
     */
    public String a(j_2 entity) {
        k.a.b.c_2 contentTypeHeader = entity.getContentType();
        if (contentTypeHeader != null && "application/json".equals(contentTypeHeader.getValue())) {
            return "application/json";
        }

        return null;
    }

    @Override
    public void onFailure(final int statusCode, final c_2[] headers, final byte[] responseBody,
            final Throwable e) {
        a(statusCode, headers, a, b, e);
    }

    @Override
    public void onSuccess(int statusCode, c_2[] headers, final byte[] responseBody) {
        a(statusCode, headers, a, b);
    }

    @Override
    public void sendResponseMessage(r response) throws IOException {
        // An interrupted thread stores nothing and sends no message.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        final z status = response.c();
        // a and b are set before any message is sent, because onSuccess and onFailure pass them
        // on.
        b = response.getEntity();
        a = a(b);
        if (!Thread.currentThread().isInterrupted()) {
            // A status.a() of 300 or more, redirects included, goes to failure. The body argument
            // is always null.
            if (status.a() >= 300) {
                sendFailureMessage(status.a(), response.getAllHeaders(), null,
                        new HttpResponseException(status.a(), status.b()));
            } else {
                sendSuccessMessage(status.a(), response.getAllHeaders(), null);
            }
        }
    }

}
