/*
 * Drives the code login screen through its fields and buttons, then checks what the server and the
 * app's stored account hold. getCode types PHONE, asks for a code, waits for the success toast,
 * and reads the code from the server's store; the tests then type it back, alter it, or never
 * request one. They cover a successful login, a wrong code, and input refused before any request.
 */
package com.midario.nocardpay.baselibrary.account;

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
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.account.view.fragment.NoCardLoginFragment;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.AppConfig;
import stubserver.Merchant;

/** Code login from LoginActivity as the splash opens it, against the backend stand-in. */
public class LoginTest extends AppTestBase {
    private static final String PHONE = "13800138000";

    private static LoginActivity openLogin() {
        return launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Gets a code for PHONE on the code login screen and waits until the screen says it was sent. */
    private String getCode(LoginActivity login, View root) {
        type(root, R.id.et_phone, PHONE);
        click(root, R.id.btn_getcode);
        String sent = login.getString(R.string.send_verfcode_success);
        // The answer arrives from network threads, so the looper is run until the success toast
        // appears; String.valueOf turns a missing toast into "null", which never matches.
        idleUntil(() -> sent.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Read only after the toast, so the server's store already holds the code for fastLogin.
        return smsCode(PHONE, "fastLogin");
    }

    @Test
    public void codeLoginOpensTheMainShellWithTheAccountStored() {
        LoginActivity login = openLogin();
        NoCardLoginFragment codeLogin = login.findFragment(NoCardLoginFragment.class);
        assertFalse(codeLogin.isHidden());
        View root = codeLogin.getView();

        String code = getCode(login, root);
        // the code button counts down 60 s before it can send again
        assertFalse(root.findViewById(R.id.btn_getcode).isEnabled());
        // idleFor moves the looper clock past the 60 s countdown in one step; the button then
        // shows the getvercode label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(root.findViewById(R.id.btn_getcode).isEnabled());
        assertEquals(login.getString(R.string.getvercode), text(root, R.id.btn_getcode));

        type(root, R.id.et_verfcode, code);
        click(root, R.id.btn_login);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        DelegateActivity shell = next(login, DelegateActivity.class);
        // LoginActivity finishes itself once the shell is started.
        assertTrue(login.isFinishing());

        // the first login made the merchant, not yet qualified, and the app keeps its account
        Merchant m = server.store().merchant(PHONE);
        // The values the server set when this first login created the merchant must match what the
        // app stored.
        assertEquals("01", m.status);
        assertEquals(m.userId, AccountUtils.getUserId(shell));
        assertEquals(m.merchantCode, AccountUtils.getMerchantCode(shell));
        assertEquals(PHONE, AccountUtils.getPhone(shell));
        assertEquals(PHONE, AccountUtils.getAccount(shell));
        assertEquals(AccountUtils.AccountStatus.NOUPLOAD, AccountUtils.getAccountStatus(shell));
        // The session id the app keeps maps on the server back to PHONE.
        assertEquals(PHONE, server.store().sessionPhone(AppConfig.getInstance().getValue("X-HPSessionID")));
        assertEquals(PHONE, AppConfig.getInstance().getString("noCardPayName"));
        assertTrue(shell.findFragment(MainFragment.class) != null);
    }

    @Test
    public void wrongCodeShowsLoginFailed() {
        LoginActivity login = openLogin();
        View root = login.findFragment(NoCardLoginFragment.class).getView();
        String code = getCode(login, root);
        // Keeps the first five characters and adds 1 to the sixth digit modulo 10, so "123459"
        // becomes "123450"; this assumes a six-digit code.
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);

        type(root, R.id.et_verfcode, wrong);
        click(root, R.id.btn_login);
        String failed = login.getString(R.string.login_fail);
        // Waits for a dialog that is showing and whose message is login_fail.
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && failed.equals(String.valueOf(((TextView) latestDialog().findViewById(android.R.id.message)).getText())));

        assertNull(shadowOf(login).peekNextStartedActivity());
        // A failed login stores neither a user id nor a session id.
        assertNull(AccountUtils.getUserId(login));
        assertNull(AppConfig.getInstance().getValue("X-HPSessionID"));
        Dialog dialog = latestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyOrMalformedPhoneIsRefused() {
        LoginActivity login = openLogin();
        View root = login.findFragment(NoCardLoginFragment.class).getView();

        // Seven digits are refused before any request: a toast is shown and the button stays
        // enabled, so no countdown started.
        type(root, R.id.et_phone, "1380013");
        click(root, R.id.btn_getcode);
        assertEquals(login.getString(R.string.input_right_phone_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(root.findViewById(R.id.btn_getcode).isEnabled());

        // With both fields filled in, the empty phone is reported first.
        type(root, R.id.et_phone, "");
        type(root, R.id.et_verfcode, "123456");
        click(root, R.id.btn_login);
        assertEquals(login.getString(R.string.hint_no_card_pay_please_input_phone_no), ShadowToast.getTextOfLatestToast());

        type(root, R.id.et_phone, PHONE);
        type(root, R.id.et_verfcode, "");
        click(root, R.id.btn_login);
        // With a phone but an empty code, the toast asks for the code.
        assertEquals(login.getString(R.string.verfcode), ShadowToast.getTextOfLatestToast());

        // None of the three cases asked the server for a code.
        assertNull(smsCode(PHONE, "fastLogin"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
