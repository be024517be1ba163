/*
 * Lets the user draw a new gesture twice and submits it to the server as a new or replacement
 * gesture password. The first draw that the lock view reports as successful is stored as the lock
 * view's key, and `confirming` is set. The next successful draw sends the encrypted mobile number
 * and gesture through `GesturePwdPresenter`. The server's answer comes back in
 * `onChangeGesturePwdSuccess`, which turns the gesture switch preference on and leaves the screen.
 * Failed draws show a red message for one second, then restore the prompt for the current step.
 */
package com.midario.nocardpay.baselibrary.setting.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.widget.GestureLockDisplayView;
import com.midario.nocardpay.baselibrary.main.widget.GestureLockView;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.gesture.presenter.GesturePwdPresenter;
import app.gesture.view.GesturePwdChangeView;
import f.e.a.b.net.api.CryptoManager;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.PreferenceHelper;

import java.util.HashMap;

/**
 * 设置手势锁界面
 */

public class GestureLockSettingFragment extends BaseFragment implements GesturePwdChangeView {


    private GesturePwdPresenter presenter;
    /**
     * `operateType` value sent when no gesture password is stored yet.
     */
    private static String TYPE_VALUE_CREATE = "1";
    /**
     * `operateType` value sent when a gesture password is already stored.
     */
    private static String TYPE_VALUE_RESET = "2";
    private static String EXTRA_SOURCE_TYPE = "GESTURE_PWD_TYPE_FROM"; // 判断是从哪邊进来
    /**
     * Compared with `sourceType` both on the back arrow and after a successful save, to choose
     * between going to `MainFragment` and popping.
     */
    public static int SOURCE_FROM_MAIN = 1;
    private GestureLockDisplayView displayView;
    private GestureLockView lockView;
    /**
     * Starts false for the first draw and turns true after it succeeds. It picks the prompt text
     * and whether a successful draw is stored or submitted. Only `initData` sets it back to false.
     */
    private boolean confirming = false;
    /**
     * Failed keys of 4 or more points get the setting-failure message, and shorter keys get the
     * length-limit tip.
     */
    private int minLength = 4;
    private TextView statusText;
    private int sourceType = -1; // 1 表示从首页的设置进入，其他值表示其他页面

    /**
     * Clears the drawn pattern preview 1000 ms after a successful draw, through a `Handler` on the
     * calling thread's looper.
     */
    private void resetDisplayDelayed() {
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

    public static GestureLockSettingFragment newInstance() {
        Bundle args = new Bundle();
        GestureLockSettingFragment fragment = new GestureLockSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GestureLockSettingFragment newInstanceWithSource(int sourceType) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_SOURCE_TYPE, sourceType);
        GestureLockSettingFragment fragment = new GestureLockSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the error in red at once. After 1000 ms it restores the normal color and the prompt
     * for the current step, and clears the preview.
     */
    private void showStatusError(String msg) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setTextColor(getResources().getColor(R.color.red_color));
        statusText.setText(msg);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The fragment may be detached within the second, and `getResources`/`getString`
                // would then throw `IllegalStateException`.
                if (!isAdded()) {
                    return;
                }
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(getResources().getColor(R.color.text_color_normal));
                if (confirming) {
                    statusText.setText(getString(R.string.gesture_status_new_pwd_again));
                } else {
                    statusText.setText(getString(R.string.gesture_status_new_pwd));
                }
                displayView.reset();
            }
        }.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gesture_lock;
    }

    @Override
    public void initViews(View view) {
        // `newInstance` puts no source in the bundle, so `getInt` returns 0, which is not
        // `SOURCE_FROM_MAIN` (1), and back then pops.
        sourceType = getArguments().getInt(EXTRA_SOURCE_TYPE);
        statusText = view.findViewById(R.id.gesture_status_tv);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType == SOURCE_FROM_MAIN) {
                    startWithPop(MainFragment.newInstance());
                } else {
                    pop();
                }
            }
        });
        displayView = view.findViewById(R.id.gesture_lock_display_view);
        lockView = view.findViewById(R.id.gesture_lock_view);
        lockView.setOnGestureFinishListener(new GestureLockView.GestureFinishListener() {
            @Override
            public void onGestureFinish(boolean success, String key) {
                if (success) {
                    displayView.showResult(true, key);
                    if (!confirming) {
                        statusText.setText(_mActivity.getString(R.string.gesture_status_new_pwd_again));
                        // The first gesture becomes the key that the confirmation draw is checked
                        // against.
                        lockView.setKey(key);
                        confirming = true;
                    } else {
                        HashMap<String, Object> params = new HashMap<>();
                        String mobile = AccountUtils.getPhone(_mActivity);
                        params.put("mobile", CryptoManager.getInstance().encrypt(mobile, 1, null));
                        params.put("gesturePwd", CryptoManager.getInstance().encrypt(key, 1, null));
                        // `TextUtils.isEmpty` treats null and "" alike. With nothing stored the
                        // request carries "1" (create); otherwise it carries "2" (reset).
                        String appPwd = AppConfig.getInstance().getString("KEY_GESTURE_PWD");
                        if (TextUtils.isEmpty(appPwd)) {
                            params.put("operateType", TYPE_VALUE_CREATE); // 创建
                        } else {
                            params.put("operateType", TYPE_VALUE_RESET); // 重置
                        }
                        // The outcome arrives through `onChangeGesturePwdSuccess`, because
                        // `initData` registers this fragment as the presenter's change view.
                        presenter.submitChangeGesturePwd(params, true);

                    }
                    // 重置
                    resetDisplayDelayed();
                } else {
                    displayView.showResult(false, key);
                    // For example, a failed 3-point key shows the length tip, and a failed 5-point
                    // key shows the setting failure.
                    if (key.length() >= minLength) {
                        showStatusError(getString(R.string.gesture_setting_pwd_fail));
                    } else {
                        showStatusError(getString(R.string.gesture_other_login_limit_tips));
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
        confirming = false;
        // The presenter must exist before a confirmation draw reaches `submitChangeGesturePwd`.
        presenter = new GesturePwdPresenter();
        presenter.setChangeView(this);
    }

    @Override
    public void onChangeGesturePwdSuccess() {
        // `SettingGesturePWDFragment` reads this flag on the enable-result path to decide whether
        // its switch stays on.
        PreferenceHelper.getInstance(_mActivity).putBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", true);
        DialogUtils.showMessage(_mActivity, getString(R.string.gesture_setting_pwd_success));
        if (sourceType == SOURCE_FROM_MAIN) {
            startWithPop(MainFragment.newInstance());
        } else {
            pop();
        }

    }
}
