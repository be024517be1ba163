/*
 * Asks the user to draw the stored gesture before it may be changed. The stored password from
 * `AppConfig` is given to the lock view as its expected key. When the view reports success, this
 * fragment returns `RESULT_VERIFIED` to its caller and closes. `SettingGesturePWDFragment` then
 * opens the screen for drawing a new gesture. Failed attempts show a red message for one second,
 * then return to the old-password prompt.
 */
package com.midario.nocardpay.baselibrary.setting.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.widget.GestureLockDisplayView;
import com.midario.nocardpay.baselibrary.main.widget.GestureLockView;

import app.util.AppConfig;

/**
 * 验证手势锁界面
 */

public class GestureLockVerifyFragment extends BaseFragment {

    private GestureLockDisplayView displayView;
    private GestureLockView lockView;
    private TextView statusText;
    /**
     * Failed keys of 4 or more points count as a wrong gesture. Shorter ones get the length-limit
     * tip.
     */
    private int minLength = 4;

    /**
     * Clears the pattern preview 1000 ms later through a `Handler` on the calling thread's looper.
     */
    private void scheduleDisplayReset() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                displayView.reset();
            }
        }.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public String getTitle() {
        return _mActivity.getString(R.string.setting_gesture_pwd);
    }

    public static GestureLockVerifyFragment newInstance() {
        Bundle args = new Bundle();
        GestureLockVerifyFragment fragment = new GestureLockVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the setting screen, this neither changes visibility nor tracks a step. After 1000 ms
     * it always restores the old-password prompt and normal color.
     */
    private void showErrorMessage(String msg) {
        statusText.setTextColor(getResources().getColor(R.color.red_color));
        statusText.setText(msg);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Getting resources from a detached fragment throws, and the screen may have been
                // popped within the second.
                if (!isAdded()) {
                    return;
                }
                statusText.setText(getString(R.string.gesture_status_old_pwd));
                statusText.setTextColor(getResources().getColor(R.color.text_color_normal));
                displayView.reset();
            }
        }.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gesture_lock_verify;
    }

    @Override
    public void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        statusText = view.findViewById(R.id.gesture_status_tv);
        displayView = view.findViewById(R.id.gesture_lock_display_view);
        lockView = view.findViewById(R.id.gesture_lock_view);
        String appPwd = AppConfig.getInstance().getString("KEY_GESTURE_PWD");
        // The drawn gesture is checked against the stored password rather than against an earlier
        // draw.
        lockView.setKey(appPwd);
        lockView.setOnGestureFinishListener(new GestureLockView.GestureFinishListener() {
            @Override
            public void onGestureFinish(boolean success, String key) {
                if (success) {
                    displayView.showResult(true, key);
                    // The result is set before `pop()` so that it travels with this fragment's
                    // removal back to the requester's `onFragmentResult`.
                    setFragmentResult(SettingGesturePWDFragment.RESULT_VERIFIED, null);
                    pop();
                    // Scheduled after `pop()`, so the reset runs on a view that is already
                    // leaving.
                    scheduleDisplayReset();
                } else {
                    displayView.showResult(false, key);
                    if (key.length() >= minLength) {
                        showErrorMessage(getString(R.string.gesture_verify_error));
                    } else {
                        showErrorMessage(getString(R.string.gesture_other_login_limit_tips));
                    }
                }
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
