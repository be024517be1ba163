/*
 * Lets a returning user sign in by drawing the gesture pattern stored under KEY_GESTURE_PWD.
 * GestureLockView compares each drawing with that pattern. A match sends the encrypted phone
 * number and pattern to LoginPresenter; mismatches count down leftTimes and shake a status
 * message. On a final mismatch or any login error, the stored pattern is deleted and the
 * ResultCallback is asked for fragment 0, which the host uses for SMS login. A successful login
 * opens DelegateActivity and closes the host.
 */
package com.midario.nocardpay.baselibrary.account.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.widget.GestureLockDisplayView;
import com.midario.nocardpay.baselibrary.main.widget.GestureLockView;
import com.midario.nocardpay.baselibrary.setting.view.fragment.SettingGesturePWDFragment;

import presenter.LoginPresenter;
import app.ui.callback.ResultCallback;
import app.ui.callback.SmsCodeView;
import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.StatusBarUtils;

import java.util.HashMap;

/**
 * 手势登录
 */

public class GestureLoginFragment extends BaseFragment implements View.OnClickListener, SmsCodeView {

    /**
     * Set by the host through setLoginListener. Every fallback path calls onResult(0) on it, so it
     * must be non-null before the user can draw or tap.
     */
    public ResultCallback loginListener;
    public LoginPresenter loginPresenter;

    public TextView otherLoginTypeTv;
    public GestureLockView gestureLockView;
    public TextView statusTv;
    public TextView phoneNoTv;
    public GestureLockDisplayView gestureDisplayView;
    /**
     * Created in initData and reused for each attempt; each put overwrites the previous value for
     * that key.
     */
    public HashMap<String, Object> params;

    /**
     * Counts the mismatches allowed before the stored pattern is wiped. Starting from 3, wrong
     * patterns show 3, 2 and 1, and the fourth opens the failure dialog.
     */
    public int leftTimes = 3;

    public static GestureLoginFragment newInstance() {
        Bundle args = new Bundle();
        GestureLoginFragment fragment = new GestureLoginFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return _mActivity.getString(R.string.login_gesture_pwd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gesture_login;
    }

    @Override
    public void initViews(View view) {
        otherLoginTypeTv = view.findViewById(R.id.gesture_other_login_type_tv);
        statusTv = view.findViewById(R.id.gesture_login_status_tv);
        phoneNoTv = view.findViewById(R.id.gesture_login_user_phone_no_tv);
        gestureLockView = view.findViewById(R.id.gesture_lock_view);
        // The view checks each finished drawing against this stored key and reports right or wrong
        // through the listener below.
        gestureLockView.setKey(AppConfig.getInstance().getString("KEY_GESTURE_PWD"));
        gestureLockView.setOnGestureFinishListener(new GestureLockView.GestureFinishListener() {
            @Override
            public void onGestureFinish(final boolean right, final String key) {
                Logger.info("kw", "success:" + right);
                if (right){
                    // Posts the verified result to whatever started this fragment for a result,
                    // before the network login begins.
                    setFragmentResult(SettingGesturePWDFragment.RESULT_VERIFIED, null);
                    showLoading();
                    String mPhone = AppConfig.getInstance().getString("noCardPayName");
                    // The phone number comes from the one saved by an earlier SMS login, not from
                    // input on this screen.
                    params.put("mobile", CryptoManager.getInstance().encrypt(mPhone, 1, null));
                    params.put("channel", AppConfig.getInstance().channel);
                    params.put("gesturePwd", CryptoManager.getInstance().encrypt(key, 1, null));
                    loginPresenter.gestureLogin(params, true);
                } else {
                    // Patterns with fewer than four points get a hint and do not use up an
                    // attempt.
                    if (key.length() < 4) {
                        showStatus(getString(R.string.gesture_other_login_limit_tips));
                        return;
                    }
                    // Removing the stored pattern makes LoginActivity open SMS login next time,
                    // because it only picks gesture login for a non-empty pattern.
                    if (leftTimes == 0) {
                        AppConfig.getInstance().remove("KEY_GESTURE_PWD");
                        DialogUtils.showConfirmDialog(_mActivity, _mActivity.getString(R.string.dialog_title), _mActivity.getString(R.string.gesture_other_login_fail_tips), false,
                                _mActivity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        loginListener.onResult(0);
                                    }
                                });
                        return;
                    } else {
                        showStatus(String.format(getString(R.string.gesture_other_login_left_times), leftTimes));
                        // The decrement comes after the message, so the number shown is the count
                        // before this attempt is charged.
                        leftTimes--;
                    }
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        params = new HashMap<String, Object>();

        loginPresenter = new LoginPresenter(_mActivity);
        loginPresenter.setLoginView(this);
    }

    @Override
    public void initListeners() {
        otherLoginTypeTv.setOnClickListener(this);
    }

    /**
     * Handles any presenter error message the same way as too many mismatches: the pattern is
     * deleted and OK returns to SMS login.
     */
    @Override
    public void showError(String error) {
        AppConfig.getInstance().remove("KEY_GESTURE_PWD");
        DialogUtils.showConfirmDialog(_mActivity, _mActivity.getString(R.string.dialog_title), error, false,
                _mActivity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginListener.onResult(0);
                    }
                });
    }

    @Override
    public void onError(MidaRioException e) {
        AppConfig.getInstance().remove("KEY_GESTURE_PWD");
        DialogUtils.showConfirmDialog(_mActivity, _mActivity.getString(R.string.dialog_title), e.errMessage, false,
                _mActivity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginListener.onResult(0);
                    }
                });
    }

    @Override
    public void setStatusBarColor(View maskView) {
        super.setStatusBarColor(maskView);
        StatusBarUtils.setTranslucent(_mActivity, 255, null);
    }

    /**
     * Shakes the status text with 50 ms moves between -20 and 20 pixels. The two reverse repeats
     * make three passes of about 150 ms, and a delayed message hides the text after one second.
     */
    private void showStatus(String status) {
        statusTv.setVisibility(View.VISIBLE);
        statusTv.setText(status);
        TranslateAnimation translateAnimation = new TranslateAnimation(-20, 20, 0, 0);
        translateAnimation.setDuration(50);
        translateAnimation.setRepeatCount(2);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        statusTv.startAnimation(translateAnimation);


        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                statusTv.setVisibility(View.INVISIBLE);
            }
        };
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Finishing the host after starting DelegateActivity keeps Back from returning to the login
     * screen.
     */
    @Override
    public void onLoginSuccess() {
        Logger.debug("mtz", "current Thread:" + Thread.currentThread().getName());
        Intent mIntent = new Intent(_mActivity, DelegateActivity.class);
        startActivity(mIntent);
        _mActivity.finish();
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gesture_other_login_type_tv) {
            loginListener.onResult(0);
        }
    }

    public void setLoginListener(ResultCallback loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        String mPhone = AppConfig.getInstance().getString("noCardPayName");
        phoneNoTv.setText(DateUtils.maskPhone(mPhone));

    }
}
