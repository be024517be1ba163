/*
 * Process-wide singleton that builds one Volley RequestQueue on an OkHttp stack set up for mutual
 * TLS from two raw certificate resources, then enqueues and cancels requests by tag. getInstance
 * must have run before addRequest or cancelRequests, which throw when the static queue is still
 * null.
 */
package app.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;

import app.net.stack.SslHttpStack;
import app.network.ssl.SslUtils;
import okhttp3.OkHttpClient;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpClient {
	public static final int TIMEOUT_MS = 90000;
	public static HttpClient instance;

	public static RequestQueue requestQueue;
	public boolean sslDisabled = false;

	public HttpClient(Context context) {
		// The application context is used so the singleton does not hold on to an Activity.
		Context ctx = context.getApplicationContext();
		InputStream server = ctx.getResources().openRawResource(R.raw.sftappserver);
		InputStream client = ctx.getResources().openRawResource(R.raw.sftappclient);

		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		TrustManager[] trustManagers = SslUtils.createTrustManagers(server);

		// The field initializer has already set sslDisabled to false when this runs, so inside the
		// constructor the client-certificate branch is taken.
		if (!sslDisabled) {
			SSLSocketFactory sslSocketFactory = SslUtils.createSocketFactoryWithClientAuth(client,
					NoCardPayConfig.p12Key, trustManagers);
			X509TrustManager trustManager = SslUtils.getX509TrustManager(trustManagers);

			builder.sslSocketFactory(sslSocketFactory, trustManager);
		}
		// The queue is static and set only here, so it is created once, with the first instance.
		requestQueue = Volley.newRequestQueue(ctx, new SslHttpStack(builder.build()));
	}

	public static HttpClient getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Passes true, so the request's own retry policy is kept.
	 */
	public <T> void addRequest(Request<T> request, Object tag) {
		addRequestWithPolicy(request, tag, true);
	}

	public <T> void addRequestWithPolicy(Request<T> request, Object tag, boolean keepOwnRetryPolicy) {
		// With a null tag the request keeps whatever tag it had, and cancelRequests can only reach
		// it through that tag.
		if (tag != null) {
			request.setTag(tag);
		}
		// With 60000 ms and max retries -1, Volley's attempt check (0 <= -1) fails, so the request
		// is never retried. When keepOwnRetryPolicy is true, the request keeps its own policy.
		if (!keepOwnRetryPolicy) {
			int socketTimeout = 60000;
			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 1.0F);
			request.setRetryPolicy(policy);
		}
		if (requestQueue != null) {
			requestQueue.add(request);
		} else {
			throw new IllegalArgumentException("RequestQueue is not initialized,please check your appaction!");
		}
	}

	/**
	 * cancelAll cancels every queued or in-flight request whose tag equals the given object.
	 */
	public void cancelRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		} else {
			throw new IllegalArgumentException("RequestQueue is not initialized,please check your appaction!");
		}
	}
}
