/*
 * Hosts the SMS code login screen and the gesture login screen in one container and switches
 * between them. initViews creates or recovers both fragments and registers this activity as the
 * gesture fragment's callback. initData then picks which screen to show from the launch Intent and
 * the stored gesture settings. onResult lets a fragment ask for a switch by array index.
 */
package com.midario.nocardpay.baselibrary.account.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import android.support.annotation.Nullable;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.fragment.GestureLoginFragment;
import com.midario.nocardpay.baselibrary.account.view.fragment.NoCardLoginFragment;
import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;

import app.ui.callback.ResultCallback;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.PreferenceHelper;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 登录页面的 activity
 */

public class LoginActivity extends BaseActivity implements ResultCallback {
    /**
     * Taken from the loginType extra. When it is false, initData leaves whichever fragment is
     * already showing.
     */
    public boolean useLoginType = true;
    public long lastBackPressTime = 0;
    /**
     * Index 0 holds the SMS login fragment and index 1 the gesture fragment; onResult and the
     * fragments' onResult(0) calls depend on this order.
     */
    public SupportFragment[] fragments = new SupportFragment[2];

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        NoCardLoginFragment loginFragment = findFragment(NoCardLoginFragment.class);
        GestureLoginFragment gestureLoginFragment = findFragment(GestureLoginFragment.class);

        // A null result means a fresh start rather than a recreation with restored fragments. In
        // that case both fragments are created and index 0 is shown first.
        if (loginFragment == null) {
            fragments[0] = NoCardLoginFragment.newInstance();
            fragments[1] = GestureLoginFragment.newInstance();
            //加载fragment到容器中，并show加在的首个fragment
            loadMultipleRootFragment(R.id.fl_container, 0, fragments[0], fragments[1]);
        } else {
            fragments[0] = loginFragment;
            fragments[1] = gestureLoginFragment;
        }
        // The listener is set in both branches because a restored fragment is a new instance and
        // does not keep the reference from the previous activity.
        final GestureLoginFragment gesture = (GestureLoginFragment)fragments[1];
        gesture.setLoginListener(this);
    }

    @Override
    public void initData() {
        // Reads fragments, so it depends on initViews having filled the array before this runs.
        NoCardPayApplication.getInstance().initLocation();
        Intent intent = getIntent();
        if (intent != null) {
           useLoginType = intent.getBooleanExtra("loginType", true);
        }

        // Gesture login is chosen only when a pattern is stored and its switch is on. For example,
        // a stored pattern with the switch off still opens SMS login.
        if (useLoginType) {
            String gesturePwd = AppConfig.getInstance().getString("KEY_GESTURE_PWD");
            boolean gesturePwdOn = PreferenceHelper.getInstance(this).getBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", false);
            //如果是手势密码登录, 否者验证码登录
            if (!TextUtils.isEmpty(gesturePwd) && gesturePwdOn) {
                showHideFragment(fragments[1]);
            } else {
                showHideFragment(fragments[0]);
            }
        }
    }

    @Override
    public void onResult(int result) {
        // result must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        showHideFragment(fragments[result]);
    }

    @Override
    public void onBackPressedSupport() {
        // A second press within EXIT_INTERVAL_MS of the previous one exits the app. Otherwise the
        // time is recorded and a hint is shown, so the next press is measured from this one.
        if ((System.currentTimeMillis() - lastBackPressTime) < EXIT_INTERVAL_MS){
            NoCardPayApplication.getInstance().exitApp();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            DialogUtils.showToast(this, getString(R.string.press_again_exit));
        }
    }
}
