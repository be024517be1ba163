/*
 * Starts WelcomeActivity under Robolectric and follows what comes after it: the privacy dialog and
 * its countdown, the version check against the server's version data, the optional and forced
 * update dialogs, the error dialogs for a stopped server or a 503 reply, the server-switch dialog,
 * and the ad page that leads to login. startSplash decides whether the privacy step is skipped by
 * presetting the showPrivacy preference, and alertShown waits until an AlertDialog is up. The
 * server-switch test resets in a finally block the static flags it sets.
 */
package com.midario.nocardpay.baselibrary.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.download.view.activity.DownloadApkActivity;
import com.midario.nocardpay.baselibrary.guide.view.activity.AdvActivity;
import com.midario.nocardpay.baselibrary.guide.view.activity.WelcomeActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppConfig;
import app.util.PreferenceHelper;

/** Splash, server switch, ad page: from WelcomeActivity against the backend stand-in. */
public class SplashTest extends AppTestBase {

    /**
     * With privacyAccepted the showPrivacy flag is stored first, the same flag that agreeing in
     * the privacy dialog stores, so the splash goes straight to the version check.
     */
    private WelcomeActivity startSplash(boolean privacyAccepted) {
        if (privacyAccepted) {
            PreferenceHelper.getInstance(null).putBoolean("showPrivacy", true);
        }
        return launch(WelcomeActivity.class, new Intent());
    }

    private static AlertDialog alertShown() {
        // Polls until the newest dialog is a showing AlertDialog, so the custom privacy dialog or
        // a hidden dialog does not count.
        idleUntil(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        return (AlertDialog) latestDialog();
    }

    @Test
    public void privacyCountdownThenAgreeLeadsThroughVersionCheckToAdPage() {
        WelcomeActivity splash = startSplash(false);
        Dialog privacy = latestDialog();
        Button ok = privacy.findViewById(R.id.ok);
        assertFalse(ok.isEnabled());
        // Advances the main looper's clock by 11 seconds; the agree button starts disabled and
        // must be enabled by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(ok.isEnabled());

        ok.performClick();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(PreferenceHelper.getInstance(null).getBoolean("showPrivacy", false));
        next(splash, AdvActivity.class);
    }

    @Test
    public void privacyDialogIsNotStackedWhenTheSplashResumesAgain() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup();
        idle();
        splash.pause().resume();
        idle();
        // Exactly one dialog may have been shown in total, so resuming did not show the privacy
        // dialog a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void privacyCancelCloses() {
        WelcomeActivity splash = startSplash(false);
        latestDialog().findViewById(R.id.cancle).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateOffersThreeChoicesAndUpdateOpensDownload() {
        // With no forcedBelow value the offer is optional: negative and neutral buttons show
        // beside update.
        server.setData("version", "newest", "1.1.0");
        WelcomeActivity splash = startSplash(true);
        AlertDialog dialog = alertShown();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // Positive is update: it starts the download activity with a URL ending in the download
        // page path.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(DownloadApkActivity.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("DOWNLOAD_APK_URL").endsWith("/hpayMicroWap/download.html"));
    }

    @Test
    public void optionalUpdateNeverRemindSkipsThatVersionNextTime() {
        server.setData("version", "newest", "1.1.0");
        WelcomeActivity splash = startSplash(true);
        // Neutral moves on to the ad page, and a second start against the same newest version also
        // goes straight there.
        alertShown().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(AdvActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        WelcomeActivity again = startSplash(true);
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(AdvActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionalUpdateComparesVersionPartsAsNumbers() {
        // Compared as text, "1.0.10" sorts below a version such as "1.0.9", so a shown dialog
        // means each part is compared as a number.
        server.setData("version", "newest", "1.0.10");
        startSplash(true);
        assertEquals(View.VISIBLE, alertShown().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void forcedUpdateOffersOnlyUpdate() {
        // With forcedBelow also 2.0.0 the update is forced: only the positive button shows, the
        // dialog cannot be cancelled and nothing else is started.
        server.setData("version", "newest", "2.0.0");
        server.setData("version", "forcedBelow", "2.0.0");
        WelcomeActivity splash = startSplash(true);
        AlertDialog dialog = alertShown();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void versionCheckErrorShowsDialogThenCloses() {
        // With the server stopped the version request fails; OK on the error dialog closes the
        // splash.
        server.stop();
        WelcomeActivity splash = startSplash(true);
        alertShown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void httpErrorStatusShowsDialogThenCloses() throws Exception {
        // Separate HTTP server on a free local port (port 0) that answers every path with 503 and
        // no body (length -1).
        HttpServer unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unavailable.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        unavailable.start();
        try {
            NoCardPayConfig.setServer("127.0.0.1", unavailable.getAddress().getPort());
            WelcomeActivity splash = startSplash(true);
            alertShown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(splash.isFinishing());
        } finally {
            // A delay of 0 stops it without waiting for open exchanges.
            unavailable.stop(0);
        }
    }

    @Test
    public void serverSwitchDialogPointsTheAppAtTheTypedServer() {
        // The starting address is not the test server, so reaching the ad page shows the typed
        // port took effect.
        NoCardPayConfig.setServer("127.0.0.1", 9);
        NoCardPayConfig.testEnv.allowServerSwitch = true;
        try {
            WelcomeActivity splash = startSplash(true);
            AlertDialog dialog = alertShown();
            type(dialog.getWindow().getDecorView(), R.id.et_port, String.valueOf(server.port()));
            type(dialog.getWindow().getDecorView(), R.id.et_clientchannel, "SWITCHED");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // The base URL is rebuilt from the typed port with the /hpayMicroView/ path.
            assertEquals("http://127.0.0.1:" + server.port() + "/hpayMicroView/", AppConfig.getInstance().baseUrl);
            assertEquals("SWITCHED", NoCardPayConfig.clientChannel);
            next(splash, AdvActivity.class);
        } finally {
            // Restores the static flags, so later tests get no switch dialog and the default
            // channel.
            NoCardPayConfig.testEnv.allowServerSwitch = false;
            NoCardPayConfig.clientChannel = "XFT_ANDROID";
        }
    }

    @Test
    public void adPageLeadsToLogin() {
        WelcomeActivity splash = startSplash(true);
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        AdvActivity adv = next(splash, AdvActivity.class);
        adv.findViewById(R.id.btn_enter).performClick();
        idle();
        // Enter starts login and finishes the ad page.
        assertEquals(LoginActivity.class.getName(), shadowOf(adv).getNextStartedActivity().getComponent().getClassName());
        assertTrue(adv.isFinishing());
    }
}
