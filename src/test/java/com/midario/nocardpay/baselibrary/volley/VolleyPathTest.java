/*
 * Sends one version check through VersionApiImpl, using the AppConfig base configured from the
 * test environment and the parameters the check expects. The test waits on the main looper until
 * either listener callback fires, then checks the parsed VersionBean field by field. HttpClient
 * keeps its instance and queue in static fields, so every test starts and ends with them cleared.
 */
package com.midario.nocardpay.baselibrary.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.guide.model.bean.VersionBean;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.net.HttpClient;
import app.net.ResponseListener;
import app.util.AppConfig;
import app.version.api.VersionApiImpl;

/**
 * A request built by the Volley classes (VersionApiImpl → base2.BaseRequest → GsonRequest)
 * goes through HttpClient's queue over SslHttpStack to the stand-in, and the answer reaches the
 * ResponseListener on the main looper.
 */
public class VolleyPathTest extends AppTestBase {

    @Before
    public void freshQueue() {
        // HttpClient is a process-wide singleton; Robolectric keeps statics between tests.
        HttpClient.instance = null;
    }

    @After
    public void stopQueue() {
        if (HttpClient.requestQueue != null) {
            // Stop the queue while it can still be reached, so that its Volley dispatcher threads
            // end with the test. Once the static references below are cleared, nothing can stop it
            // any more.
            HttpClient.requestQueue.stop();
        }
        HttpClient.instance = null;
        HttpClient.requestQueue = null;
    }

    @Test
    public void versionCheckAnswerReachesTheListener() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The value 1.1.0 given to the inherited server here is the version that the final
        // assertions expect back.
        server.setData("version", "newest", "1.1.0");
        // the Volley base, configured as the splash does
        AppConfig.getInstance().configure(ctx, NoCardPayConfig.testEnv.appKey, "http://"
                + NoCardPayConfig.testEnv.appServer.trim() + ":" + NoCardPayConfig.testEnv.port
                + "/hpayMicroView/", NoCardPayConfig.testEnv.hpVersion);

        HashMap<String, Object> params = new HashMap<>();
        params.put("version", AppConfig.getInstance().clientVersion);
        params.put("platform", "ANDROID");
        params.put("channel", NoCardPayConfig.clientChannel);
        // The results go into holders because the anonymous listener can only capture effectively
        // final locals, and the callbacks run later, on the main looper.
        AtomicReference<VersionBean> answer = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        new VersionApiImpl(ctx).verifyNewVersion(params, VersionBean.class, new ResponseListener<VersionBean>() {
            @Override
            public void onSuccess(VersionBean bean) {
                answer.set(bean);
            }

            @Override
            public void onError(VolleyError e) {
                error.set(e);
            }
        });
        // The condition also accepts an error, so a failed request ends the wait. The assertNull
        // below then reports that failure.
        idleUntil(() -> answer.get() != null || error.get() != null);

        // The error is checked first, so a failure shows the VolleyError text instead of a
        // NullPointerException on the bean.
        assertNull("error " + error.get(), error.get());
        VersionBean bean = answer.get();
        assertTrue(bean.isRequstSuccess());
        assertEquals("1.1.0", bean.getVersion());
        assertNotNull(bean.getUrl());
        // The URL itself is the failure message, and only its ending is checked, so the host and
        // port are not pinned.
        assertTrue(bean.getUrl(), bean.getUrl().endsWith("/hpayMicroWap/download.html"));
        assertEquals("0", bean.getForcedUpdate());
    }
}
