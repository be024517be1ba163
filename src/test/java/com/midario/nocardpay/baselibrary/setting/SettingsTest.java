/*
 * Drives the settings area under Robolectric: each test logs a merchant in, reaches the settings
 * screen through openSettings, and checks one feature against the test server's store and the
 * app's preferences. The helpers top and screen read the topmost fragment of the single
 * DelegateActivity shell, and the navigation checks compare its type. The tests cover logout, the
 * about page's update check and version notes, setting and changing a gesture password, the speech
 * play button, and the update download through DownloadApkActivity and DownloadService. Both
 * gesture tests start from openGestureSetting, which stops on the drawing fragment before any
 * pattern is drawn.
 */
package com.midario.nocardpay.baselibrary.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.download.view.activity.DownloadApkActivity;
import com.midario.nocardpay.baselibrary.download.widget.DownloadService;
import com.midario.nocardpay.baselibrary.setting.view.fragment.GestureLockSettingFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.GestureLockVerifyFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.SettingFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.SettingGesturePWDFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.SpeechSettingFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.VersionIntroductionFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.util.AppConfig;
import app.util.PreferenceHelper;
import me.yokeyword.fragmentation.SupportFragment;

/** Settings, logout, about and updates, gesture password, voice broadcast, update download. */
public class SettingsTest extends AppTestBase {
    /**
     * The merchant record is looked up in the server store with this phone and the login uses it
     * too, so both refer to the same account.
     */
    private static final String PHONE = "13900000032";

    /**
     * The merchant's status is written ahead of loginAs. The method then taps the bottom bar's
     * child at index 1, clicks the entry labelled with the setting string, and returns only once
     * SettingFragment is on top, so callers can use settings ids through screen(shell) at once.
     */
    private DelegateActivity openSettings() {
        server.store().merchant(PHONE).status = "00";
        DelegateActivity shell = loginAs(PHONE);
        ((android.view.ViewGroup) shell.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        idle();
        clickText(shell.getWindow().getDecorView(), shell.getString(R.string.setting));
        idleUntil(() -> top(shell) instanceof SettingFragment);
        return shell;
    }

    /**
     * This is the top of the shell's fragment stack, which the navigation assertions check with
     * instanceof.
     */
    private static SupportFragment top(DelegateActivity shell) {
        return shell.getTopFragment();
    }

    /**
     * This is the root view of the top fragment. findViewById on it searches only the current
     * screen, so an id that is also on a fragment further down the stack is not matched.
     */
    private static View screen(DelegateActivity shell) {
        return top(shell).getView();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        DelegateActivity shell = openSettings();
        // The session id is read before logout so that, afterwards, the store can be asked whether
        // that exact session still maps to a phone.
        String session = AppConfig.getInstance().getValue("X-HPSessionID");
        click(screen(shell), R.id.bt_setting_exit);
        // peek leaves the intent queued, so the following getNextStartedActivity still returns it.
        idleUntil(() -> shadowOf(shell).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shell.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(AccountUtils.getUserId(shell)));
        // null means the server no longer ties the old session to any phone.
        assertNull(server.store().sessionPhone(session));
    }

    @Test
    public void aboutChecksForUpdatesAndShowsVersionNotes() {
        // The server reports 1.1.0 as newest while the app's own notes are for 1.0.2, and the
        // IS_LAST_VERSION flag is cleared, so the check is expected to offer an update dialog.
        server.setData("version", "newest", "1.1.0");
        PreferenceHelper.getInstance(null).putBoolean("IS_LAST_VERSION", false);
        DelegateActivity shell = openSettings();
        click(screen(shell), R.id.setting_version_upgrade);
        // The about screen's view is captured once so that the later instruction click still
        // targets it after the dialog and the started download activity.
        View about = screen(shell);
        click(about, R.id.ctv_checkversion);
        idleUntil(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) latestDialog();
        // Only the neutral button's visibility is checked. The positive button is then pressed,
        // and that must start DownloadApkActivity.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(shell).getNextStartedActivity();
        assertEquals(DownloadApkActivity.class.getName(), download.getComponent().getClassName());

        click(about, R.id.ctv_instruction);
        idleUntil(() -> top(shell) instanceof VersionIntroductionFragment);
        // the notes of the app's own version, not of the newest
        assertTrue(((TextView) screen(shell).findViewById(R.id.version_number)).getText().toString().endsWith("1.0.2"));
        String notes = ((TextView) screen(shell).findViewById(R.id.version_description)).getText().toString();
        // Passing notes as the message prints the actual text if the expected lines are missing.
        assertTrue(notes, notes.contains("1. 收款流程更顺畅\n2. 修复已知问题"));
    }

    /**
     * Turning the switch on from SettingGesturePWDFragment opens GestureLockSettingFragment, so
     * callers begin on the drawing screen.
     */
    private DelegateActivity openGestureSetting() {
        DelegateActivity shell = openSettings();
        click(screen(shell), R.id.tv_gesture_pwd);
        idleUntil(() -> top(shell) instanceof SettingGesturePWDFragment);
        click(screen(shell), R.id.use_gesture_pwd_switch_button);
        idleUntil(() -> top(shell) instanceof GestureLockSettingFragment);
        return shell;
    }

    @Test
    public void gesturePasswordIsSetStoredAndSwitchedOn() {
        DelegateActivity shell = openGestureSetting();
        View pad = screen(shell).findViewById(R.id.gesture_lock_view);
        // The same pattern is drawn twice, once as the entry and once as the confirmation, and a
        // match must lead back to SettingGesturePWDFragment.
        drawPattern(pad, "1235");
        drawPattern(pad, "1235");
        idleUntil(() -> top(shell) instanceof SettingGesturePWDFragment);
        // After setting, the pattern must be in three places: the server's merchant record,
        // AppConfig under KEY_GESTURE_PWD, and the switch flag in PreferenceHelper.
        assertEquals("1235", server.store().merchant(PHONE).gesturePwd);
        assertEquals("1235", AppConfig.getInstance().getString("KEY_GESTURE_PWD"));
        assertTrue(PreferenceHelper.getInstance(null).getBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", false));

        // changing it starts with the old pattern; leaving on a wrong one while its error shows
        click(screen(shell), R.id.modify_gesture_pwd_ctv);
        idleUntil(() -> top(shell) instanceof GestureLockVerifyFragment);
        drawPattern(screen(shell).findViewById(R.id.gesture_lock_view), "1478");
        shell.onBackPressed();
        // idleFor advances the main looper by two seconds so that work posted with a delay runs;
        // the app must then be back on SettingGesturePWDFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(shell) instanceof SettingGesturePWDFragment);
    }

    @Test
    public void gesturePatternUnderFourPointsIsRefused() {
        DelegateActivity shell = openGestureSetting();
        View lock = screen(shell);
        // Three points are fewer than the four the test requires, so the status text must show the
        // limit tips right after drawing, without idling.
        drawPattern(lock.findViewById(R.id.gesture_lock_view), "123");
        TextView status = lock.findViewById(R.id.gesture_status_tv);
        assertEquals(shell.getString(R.string.gesture_other_login_limit_tips), status.getText().toString());
        // After two seconds the app must still be on the drawing screen, and the server must hold
        // no password.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(shell) instanceof GestureLockSettingFragment);
        assertNull(server.store().merchant(PHONE).gesturePwd);

        // leaving while the error shows
        drawPattern(lock.findViewById(R.id.gesture_lock_view), "12");
        // Back is pressed right after a two-point pattern, while its error is still showing, and
        // the app must still return to SettingGesturePWDFragment.
        shell.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(shell) instanceof SettingGesturePWDFragment);
    }

    @Test
    public void speechSettingPlaysTheReceiptThroughTextToSpeech() {
        DelegateActivity shell = openSettings();
        click(screen(shell), R.id.tv_speech);
        idleUntil(() -> top(shell) instanceof SpeechSettingFragment);
        // The extra idle runs work posted while the fragment opens, before the play button is
        // clicked.
        idle();
        click(screen(shell), R.id.btn_play1);
        idle();
        // ShadowTextToSpeech keeps only the last text spoken by the most recent engine, so only
        // the final utterance is compared.
        assertEquals("您已成功收款100元", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void updateIsDownloadedFromTheServerAndOffersInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the install-packages allowance are granted before launch; the test then
        // expects the flow to reach an install intent with no request in between.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The page and the APK both come from the local test server on its port.
        String page = "http://127.0.0.1:" + server.port() + "/hpayMicroWap/download.html";
        DownloadApkActivity activity = launch(DownloadApkActivity.class,
                new Intent(app, DownloadApkActivity.class).putExtra("DOWNLOAD_APK_URL", page));
        WebView web = activity.findViewById(R.id.download_webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        String apk = "http://127.0.0.1:" + server.port() + "/hpayMicroWap/nocardpay.apk";
        // Calling the WebViewClient directly simulates the page navigating to the APK link; this
        // is expected to start DownloadService.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk);
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the captured intent is given to
        // a built IntentService, and onHandleIntent runs on the test thread.
        Robolectric.buildIntentService(DownloadService.class, service).create().get().onHandleIntent(service);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is looked up in the external cache dir, or in the internal cache when there is
        // none. The assertion accepts a non-empty file in either place.
        File apkFile = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "nocardpay.apk");
        assertTrue(apkFile.length() > 0 || new File(app.getCacheDir(), "nocardpay.apk").length() > 0);
        // Offering installation must leave the download activity open.
        assertFalse(activity.isFinishing());
    }
}
