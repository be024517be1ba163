/*
 * Resets a forgotten gesture password once the user proves control of the stored phone number with
 * a verification code. The phone is read through AccountUtils and shown masked. Tapping get-code
 * disables that button, starts a 60-second countdown and asks VerificationCodePresenter for a
 * code. Submit sends the encrypted phone and typed code to LoginPresenter for validation. On
 * success, onLoginValidated sets SettingGesturePWDFragment.RESULT_RESET as the fragment result and
 * pops this page. The timer is built in initData and cancelled in onDestroyView.
 */
package com.midario.nocardpay.baselibrary.setting.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.model.bean.UserLoginValidateBean;
import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import presenter.LoginPresenter;
import presenter.VerificationCodePresenter;
import app.ui.callback.LoadingView;
import app.ui.callback.RefreshView;
import f.e.a.b.net.api.CryptoManager;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记手势密码
 *
 */

public class ForgetGesturePWDFragment extends BaseFragment implements View.OnClickListener, LoadingView , RefreshView {

    public TextView getCodeButton;
    public Button submitButton;
    public AppCompatEditText codeInput;
    public VerificationCodePresenter verifyCodePresenter;
    public LoginPresenter resetPresenter;
    public CountDownTimer countDownTimer;
    public TextView oldPhoneText;

    public static ForgetGesturePWDFragment newInstance() {
        Bundle args = new Bundle();
        ForgetGesturePWDFragment fragment = new ForgetGesturePWDFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return hostActivity.getString(R.string.forget_gesture_pwd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forget_gesture_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetPresenter = new LoginPresenter(hostActivity);
        resetPresenter.setResultView(this);
        verifyCodePresenter = new VerificationCodePresenter();
        verifyCodePresenter.setCodeView(this);
        String phone = AccountUtils.getPhone(hostActivity);
        oldPhoneText.setText(DateUtils.maskPhone(phone));
        // Counts down 60 s in 1 s ticks, each showing the whole seconds left before the label; for
        // example, 42500 ms left shows 42. Nothing else here re-enables the button, so each
        // request locks it until onFinish.
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText((millisUntilFinished / 1000L) + hostActivity.getString(R.string.letter_getVefCode));
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(hostActivity.getString(R.string.getvercode));
            }
        };

    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        submitButton = view.findViewById(R.id.btn_submit);
        getCodeButton = view.findViewById(R.id.btn_getcode);
        oldPhoneText = view.findViewById(R.id.old_phone_tv);
        codeInput = view.findViewById(R.id.et_code);
    }


    @Override
    public void onLoginValidated() {
        setFragmentResult(SettingGesturePWDFragment.RESULT_RESET, null);
        pop();
    }

    @Override
    public void onClick(View v) {
        // Submit sends mobile and verifyCode, each encrypted with CryptoManager, plus the action
        // resetGesturePwd. The typed code is sent as entered, even when empty.
        if (v.getId() == R.id.btn_submit) {
            Map<String, Object> params = new HashMap<>();
            String phone = AccountUtils.getPhone(hostActivity);
            params.put("mobile", CryptoManager.getInstance().encrypt(phone, 1, null));
            String code = codeInput.getText().toString();
            params.put("verifyCode", CryptoManager.getInstance().encrypt(code, 1, null));
            params.put("action", "resetGesturePwd");
            resetPresenter.validateLogin(params, UserLoginValidateBean.class,true);
        } else if (v.getId() == R.id.btn_getcode) {
            // The button is disabled and the countdown started before the request goes out, so
            // repeated taps cannot send again within the minute.
            getCodeButton.setEnabled(false);
            countDownTimer.start();
            Map<String, Object> params = new HashMap<>();
            String phone = AccountUtils.getPhone(hostActivity);
            params.put("account", CryptoManager.getInstance().encrypt(phone, 1, null));
            params.put("action", "resetGesturePwd");
            // The same encrypted phone is sent under both account and phone.
            params.put("phone", CryptoManager.getInstance().encrypt(AccountUtils.getPhone(hostActivity), 1, null));
            // Debug builds send AppConfig's channel; other builds send a fixed literal channel.
            if (NoCardPayConfig.isDebug) {
                params.put("channel", AppConfig.getInstance().channel);
            } else {
                params.put("channel", "FASTBILL");
            }

            verifyCodePresenter.requestVerificationCode(params, VerificationCodeBean.class,true);

        }
    }

    @Override
    public void onCodeSent() {
        DialogUtils.showMessage(hostActivity, hostActivity.getString(R.string.send_verfcode_success));
    }

    @Override
    public void showTip(String s) {
        DialogUtils.showMessage(hostActivity,s);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further ticks from touching getCodeButton and hostActivity after the
        // view is gone. The null check covers a view destroyed before initData created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
