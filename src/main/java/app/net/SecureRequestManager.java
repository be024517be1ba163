/*
 * Builds a Volley RequestQueue on an OkHttp stack whose TLS setup comes from a Config; the Config
 * constructor loads the bundled server trust material and client certificate, and Config.build()
 * creates the manager. The queue is static: each new manager stops the previous queue and replaces
 * it, so all instances send through the newest one. Every added request gets a fixed 60-second
 * TimeoutRetryPolicy, and its tag is recorded in pendingRequests until cancelled.
 */
package app.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;

import app.base.log.Logger;
import app.net.stack.SslHttpStack;
import app.network.ssl.SslUtils;
import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SecureRequestManager {

    public static RequestQueue requestQueue;
    public static final int TIMEOUT_MS = 60000;
    /**
     * Plain list, so the same tag added twice is stored twice; cancelRequests removes every equal
     * copy.
     */
    public List<Object> pendingRequests = new ArrayList<>();

    public SecureRequestManager(Config config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // With sslEnabled false, the default, no socket factory is set and OkHttp keeps its own
        // TLS defaults.
        if (Config.isSslEnabled(config)) {
            // A custom factory is still paired with the Config's trust manager, which is the one
            // built from the bundled server certificate unless setTrustManager replaced it.
            if(Config.getSocketFactory(config) == null){
                Logger.log("ssx", "使用项目默认证书");
                builder.sslSocketFactory(Config.getDefaultSocketFactory(config), Config.getTrustManager(config));
            }else{
                Logger.log("ssx", "设置了自定义证书");
                builder.sslSocketFactory(Config.getSocketFactory(config), Config.getTrustManager(config));
            }

        }
        // Stops the old queue's dispatchers before its static reference is overwritten, so two
        // queues do not run at once.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = Volley.newRequestQueue(Config.getContext(config), new SslHttpStack(builder.build()));
    }

    public void addRequest(Request request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
            pendingRequests.add(tag);
        }
        // Overrides any policy the request carried: 60000 ms per attempt and, per
        // TimeoutRetryPolicy, two attempts in total.
        RetryPolicy policy = new TimeoutRetryPolicy(TIMEOUT_MS);
        request.setRetryPolicy(policy);

        if (requestQueue != null) {
            requestQueue.add(request);
        } else {
            throw new IllegalArgumentException("RequestQueue is not initialized");
        }
    }

    public void cancelRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
            // The singleton set makes removeAll drop every occurrence of the tag, not just the
            // first.
            pendingRequests.removeAll(Collections.singleton(tag));
        } else {
            throw new IllegalArgumentException("RequestQueue is not initialized");
        }
    }

    public static class Config {
        public boolean sslEnabled = false;

        public TrustManager[] trustManagers = null;

        public SSLSocketFactory socketFactory = null;

        public SSLSocketFactory defaultSocketFactory = null;

        public Context context = null;

        public X509TrustManager trustManager = null;

        /**
         * All certificate loading happens here, so creating a Config does this work even if
         * sslEnabled is never turned on.
         */
        public Config(Context context) {
            this.context = context;
            InputStream server = context.getResources().openRawResource(R.raw.sftappserver);
            InputStream client = context.getResources().openRawResource(R.raw.sftappclient);
            trustManagers = SslUtils.createTrustManagers(server);
            trustManager = SslUtils.getX509TrustManager(trustManagers);
            defaultSocketFactory = SslUtils.createSocketFactoryWithClientAuth(client, NoCardPayConfig.p12Key, trustManagers);
        }

        public SecureRequestManager build() {
            return new SecureRequestManager(this);
        }

        public static boolean isSslEnabled(Config config) {
            return config.sslEnabled;
        }

        public static SSLSocketFactory getSocketFactory(Config config) {
            return config.socketFactory;
        }

        public static SSLSocketFactory getDefaultSocketFactory(Config config) {
            return config.defaultSocketFactory;
        }

        public static X509TrustManager getTrustManager(Config config) {
            return config.trustManager;
        }

        public static Context getContext(Config config) {
            return config.context;
        }

        public Config setSslEnabled(boolean sslEnabled) {
            this.sslEnabled = sslEnabled;
            return this;
        }

        /**
         * Used only when sslEnabled is true; leaving it null falls back to the default factory
         * built in the constructor.
         */
        public Config setSocketFactory(SSLSocketFactory socketFactory) {
            this.socketFactory = socketFactory;
            return this;
        }

        public Config setTrustManager(X509TrustManager trustManager) {
            this.trustManager = trustManager;
            return this;
        }
    }
}
