package com.midario.nocardpay.baselibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/**
 * Base of the app's tests: a fresh backend stand-in on a free port for each test, the app pointed
 * at it, and the app's process-wide singletons cleared (Robolectric keeps static state between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        NoCardPayConfig.setServer("127.0.0.1", server.port());
        clearStatic("app.net.service.ServiceGenerator", "instance");
        clearStatic("f.e.a.b.net.api.CryptoManager", "instance");
        clearStatic("app.util.AppConfig", "instance");
        clearStatic("app.util.PreferenceHelper", "instance");
        clearStatic("app.util.PreferenceHelper", "sharedPreferences");
        clearStatic("app.util.PreferenceHelper", "editor");
        // FileProvider keeps each authority's roots, Picasso its context: both from an earlier test's app
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clearStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until done holds; network answers arrive on it from other threads. */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity through create, start, resume and visible. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** The activity the given one started last, launched for real. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", started != null);
        assertTrue("started " + started.getComponent(), type.getName().equals(started.getComponent().getClassName()));
        return launch(type, started);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the TextView (EditText) with this id. */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        idle();
    }

    /** The SMS code the server sent to phone for action (the server's log stands in for the SMS gateway). */
    protected String smsCode(String phone, String action) {
        return server.store().lastSmsCode(phone, action);
    }

    /**
     * Logs in as phone through the code login of LoginActivity (as the splash opens it): types the
     * phone, gets the code, types it, logs in, and returns the DelegateActivity that opens.
     */
    protected DelegateActivity loginAs(String phone) {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        View root = login.getWindow().getDecorView();
        String before = smsCode(phone, "fastLogin");
        type(root, R.id.et_phone, phone);
        click(root, R.id.btn_getcode);
        idleUntil(() -> !Objects.equals(before, smsCode(phone, "fastLogin")));
        type(root, R.id.et_verfcode, smsCode(phone, "fastLogin"));
        click(root, R.id.btn_login);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, DelegateActivity.class);
    }

    /**
     * Clicks the visible text's nearest clickable view: the text itself, an ancestor, or a clickable
     * sibling in its row (a menu item whose icon takes the tap).
     */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        assertTrue("no visible text " + text, v != null);
        while (!v.hasOnClickListeners()) {
            View clickableChild = null;
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount() && clickableChild == null; i++) {
                    if (g.getChildAt(i).hasOnClickListeners()) {
                        clickableChild = g.getChildAt(i);
                    }
                }
            }
            if (clickableChild != null) {
                v = clickableChild;
                break;
            }
            assertTrue("nothing clickable around " + text, v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws a pattern ("1235": points numbered 1-9 row by row) on a 3x3 gesture pad with the finger. */
    protected static void drawPattern(View pad, String pattern) {
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        assertTrue("the pad has no size", cell > 0);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '1';
            float x = (pad.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
            float y = (pad.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == pattern.length() - 1) {
                pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    /** The added fragment of this type, at any depth of the activity's fragments. */
    protected static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    protected static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The user allowed camera, storage, calls, phone state and location when asked, and the phone knows where it is. */
    protected static void phoneReady() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager)
                app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
    }

    /** A merchant whose onboarding the server has approved. */
    protected stubserver.Merchant qualifiedMerchant(String phone) {
        stubserver.Merchant m = server.store().merchant(phone);
        m.status = "00";
        m.step = "J005";
        m.name = "王小二";
        m.certNo = "110101199003077777";
        m.shopName = "小二便利店";
        return m;
    }
}
