/*
 * Tests gesture login. openLoginWithPattern logs in by code, stores a pattern on both the server
 * and the app, clears the session and relaunches LoginActivity, which should then show
 * GestureLoginFragment. One test draws the right pattern and checks the account and server session
 * that result. The other draws wrong patterns, checks the tries-left text, and checks the final
 * dialog that deletes the stored pattern and switches to code login.
 */
package com.midario.nocardpay.baselibrary.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.account.view.fragment.GestureLoginFragment;
import com.midario.nocardpay.baselibrary.account.view.fragment.NoCardLoginFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.util.AppConfig;
import app.util.DateUtils;
import app.util.PreferenceHelper;

/** Gesture login from LoginActivity as the splash opens it, once a pattern is stored. */
public class GestureLoginTest extends AppTestBase {
    private static final String PHONE = "13700137000";
    /**
     * Points 1, 2, 3, 6, 9: along the top row, then down the right column.
     */
    private static final String PATTERN = "12369";

    /**
     * A merchant who logged in with a code before and has a gesture pattern switched on, stored as
     * the gesture settings store it (server: changeGesturePwd.do; app: KEY_GESTURE_PWD and the
     * switch); then the app is left, which clears the account.
     */
    private LoginActivity openLoginWithPattern() {
        // A real code login first, so the app has a logged-in account for this phone before the
        // pattern is stored.
        DelegateActivity shell = loginAs(PHONE);
        server.store().merchant(PHONE).gesturePwd = PATTERN;
        AppConfig.getInstance().putString("KEY_GESTURE_PWD", PATTERN);
        PreferenceHelper.getInstance(shell).putBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", true);
        shell.finish();
        AccountUtils.clearAccountInfo(shell);
        // Removing the session id means the session checked in storedPatternLogsIn must come from
        // the gesture login, not the earlier code login.
        AppConfig.getInstance().remove("X-HPSessionID");
        return launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Draws pattern on the 3x3 pad (points 1 to 9 row by row), as a finger would. */
    private static void draw(View pad, String pattern) {
        // Waits up to 50 × 20 ms of looper time for layout, since a pad with zero width would put
        // every point at the same spot.
        for (int i = 0; i < 50 && pad.getWidth() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("gesture pad not laid out", pad.getWidth() > 0);
        // The grid is a square of the shorter side, centred: on a 900×1200 pad, cell is 300, left
        // 0, top 150, so point 6 (p = 5) is at x = 750, y = 600.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - 3 * cell) / 2, top = (pad.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        float x = 0, y = 0;
        for (char c : pattern.toCharArray()) {
            int p = c - '1';
            x = left + cell * (p % 3 + 0.5f);
            y = top + cell * (p / 3 + 0.5f);
            // The first point is ACTION_DOWN and the rest ACTION_MOVE, all with the same time t.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // ACTION_UP at the last point ends the gesture; idle lets the pad's result handling run.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void storedPatternLogsIn() {
        LoginActivity login = openLoginWithPattern();
        GestureLoginFragment gesture = login.findFragment(GestureLoginFragment.class);
        // With a pattern switched on, the gesture fragment is shown and the code login fragment is
        // hidden.
        assertFalse(gesture.isHidden());
        assertTrue(login.findFragment(NoCardLoginFragment.class).isHidden());
        View root = gesture.getView();
        assertEquals(DateUtils.maskPhone(PHONE), text(root, R.id.gesture_login_user_phone_no_tv));

        draw(root.findViewById(R.id.gesture_lock_view), PATTERN);
        // Login answers arrive asynchronously, so this waits until an activity has been started.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        DelegateActivity shell = next(login, DelegateActivity.class);

        assertEquals(server.store().merchant(PHONE).userId, AccountUtils.getUserId(shell));
        assertEquals(PHONE, AccountUtils.getPhone(shell));
        // The session id the app now holds maps on the server to this phone.
        assertEquals(PHONE, server.store().sessionPhone(AppConfig.getInstance().getValue("X-HPSessionID")));
    }

    @Test
    public void wrongPatternsFallBackToCodeLogin() {
        LoginActivity login = openLoginWithPattern();
        View root = login.findFragment(GestureLoginFragment.class).getView();
        View pad = root.findViewById(R.id.gesture_lock_view);
        String leftTimes = login.getString(R.string.gesture_other_login_left_times);

        // A two-point pattern only shows the limit tip and does not use up a try: the next wrong
        // pattern still leaves 3.
        draw(pad, "12");
        assertEquals(login.getString(R.string.gesture_other_login_limit_tips), text(root, R.id.gesture_login_status_tv));
        draw(pad, "1236");
        assertEquals(String.format(leftTimes, 3), text(root, R.id.gesture_login_status_tv));
        draw(pad, "7412");
        assertEquals(String.format(leftTimes, 2), text(root, R.id.gesture_login_status_tv));
        draw(pad, "14789");
        assertEquals(String.format(leftTimes, 1), text(root, R.id.gesture_login_status_tv));
        // After three wrong patterns, nothing has been opened and the stored pattern is still
        // there.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(PATTERN, AppConfig.getInstance().getString("KEY_GESTURE_PWD"));

        // The fourth wrong pattern shows the fail dialog, and the pattern is already deleted
        // before the user confirms.
        draw(pad, "98745");
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.gesture_other_login_fail_tips),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(AppConfig.getInstance().getString("KEY_GESTURE_PWD"));
        // Confirming switches LoginActivity to code login without starting another activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(login.findFragment(NoCardLoginFragment.class).isHidden());
        assertTrue(login.findFragment(GestureLoginFragment.class).isHidden());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // An empty user id is expected here, whereas LoginTest, with no earlier login, expects
        // null.
        assertEquals("", AccountUtils.getUserId(login));
    }
}
