/*
 * Signs the user in with a phone number and an SMS verification code. The code button validates
 * the number, disables itself, starts a 60-second countdown and asks VerificationCodePresenter for
 * a code. The login button validates both fields and sends the encrypted number and code to
 * LoginPresenter, with Account as the response type. If a presenter reports an error, the
 * countdown stops and the button is re-enabled. On success the number is saved under noCardPayName
 * and DelegateActivity opens.
 */
package com.midario.nocardpay.baselibrary.account.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.model.bean.Account;
import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;

import presenter.LoginPresenter;
import presenter.VerificationCodePresenter;
import app.ui.callback.LoadingView;
import app.ui.callback.SmsCodeView;
import f.e.a.b.net.api.CryptoManager;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.PreferenceHelper;
import app.util.StatusBarUtils;

import java.util.HashMap;

/**
 * 验证码登录
 */

public class NoCardLoginFragment extends BaseFragment implements SmsCodeView, LoadingView {

    public VerificationCodePresenter verifyCodePresenter;

    public EditText phoneEdit;
    public EditText verfCodeEdit;
    public Button loginButton;
    /**
     * Shows the countdown while disabled; resetCodeButton restores its normal label.
     */
    public TextView getCodeButton;
    /**
     * Holds the number most recently read by either button, which is the value onLoginSuccess
     * saves.
     */
    public String phone;
    public String verfCode;

    public CountDownTimer countDownTimer;
    public LoginPresenter loginPresenter;
    /**
     * Login parameters, reused across attempts; requestVerifyCode builds its own separate map.
     */
    public HashMap<String, Object> params;


    public static NoCardLoginFragment newInstance() {
        Bundle args = new Bundle();

        NoCardLoginFragment fragment = new NoCardLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nocardpaylogin;
    }

    @Override
    public void initViews(View view) {
        phoneEdit = view.findViewById(R.id.et_phone);
        verfCodeEdit = view.findViewById(R.id.et_verfcode);
        loginButton = view.findViewById(R.id.btn_login);
        getCodeButton = view.findViewById(R.id.btn_getcode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        params = new HashMap<String, Object>();

        loginPresenter = new LoginPresenter(_mActivity);
        verifyCodePresenter = new VerificationCodePresenter();
        verifyCodePresenter.setCodeView(this);
        loginPresenter.setLoginView(this);

        PreferenceHelper.getInstance(_mActivity).putBoolean("advertising", true);
        // Runs for 60000 ms in 1000 ms steps. The label shows whole seconds because the division
        // floors; for example, 59400 ms remaining shows 59 followed by the suffix text.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(String.format("%d%s", millisUntilFinished / 1000, _mActivity.getString(R.string.letter_getVefCode)));
            }

            @Override
            public void onFinish() {
                resetCodeButton();
            }
        };

        //如果有保存，取出用户输入过的手机号码
        String mPhone = AppConfig.getInstance().getString("noCardPayName");
        // Relies on initViews having bound phoneEdit first. A saved number from an earlier
        // successful login is filled in for the user.
        if (! TextUtils.isEmpty(mPhone)) {
            phoneEdit.setText(mPhone);
        }
    }

    @Override
    public void initListeners() {
        // Checks run in order and stop at the first failure: empty phone, then an invalid phone,
        // then an empty code. Only after all pass is the login request sent.
        loginButton.setOnClickListener((View v) -> {
            hideSoftInput();

            phone = phoneEdit.getText().toString();
            verfCode = verfCodeEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                DialogUtils.showToast(getActivity(), _mActivity.getString(R.string.hint_no_card_pay_please_input_phone_no));
                return;
            }

            if (!DateUtils.isPhoneNumber(phone)) {
                DialogUtils.showToast(getActivity(), _mActivity.getString(R.string.input_right_phone_tip));
                return;
            }

            if (TextUtils.isEmpty(verfCode)) {
                DialogUtils.showToast(getActivity(), _mActivity.getString(R.string.verfcode));
                return;
            }
            submitFastLogin();
        });

        getCodeButton.setOnClickListener((View v) -> {
            hideSoftInput();
            phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                DialogUtils.showTipDialog(_mActivity, _mActivity.getString(R.string.tip), _mActivity.getString(R.string.hint_no_card_pay_please_input_phone_no), false);
                return;
            }

            if (!DateUtils.isPhoneNumber(phone)) {
                DialogUtils.showToast(getActivity(), _mActivity.getString(R.string.input_right_phone_tip));
                return;
            }
            // Disabling the button and starting the countdown before the request blocks repeated
            // requests until the countdown ends or an error resets the button.
            getCodeButton.setEnabled(false);
            countDownTimer.start();
            requestVerifyCode();
        });
    }

    /**
     * Encrypts the phone and code before they enter the request, and passes Account.class so the
     * presenter can parse the response into that bean.
     */
    private void submitFastLogin() {
        params.put("mobile", CryptoManager.getInstance().encrypt(phone, 1, null));
        params.put("channel", AppConfig.getInstance().channel);
        params.put("action", "fastLogin");
        params.put("verifyCode", CryptoManager.getInstance().encrypt(verfCode, 1, null));
        hideSoftInput();
        loginPresenter.login(params, Account.class, true);
    }

    /**
     * Any presenter error, from the code request or the login, stops the countdown and re-enables
     * the code button so a new code can be requested at once.
     */
    @Override
    public void showError(String error) {
        countDownTimer.cancel();
        resetCodeButton();
        DialogUtils.showTipDialog(_mActivity, _mActivity.getString(R.string.dialog_title), error, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and the countdown together with the fragment.
        countDownTimer.cancel();
        loginPresenter.onDestroy();
    }

    @Override
    public void setStatusBarColor(View maskView) {
        super.setStatusBarColor(maskView);
        StatusBarUtils.setTranslucent(_mActivity, 255, null);
    }

    /**
     * Saving the phone here lets GestureLoginFragment send and display it later and lets initData
     * prefill it. The countdown is stopped before leaving.
     */
    @Override
    public void onLoginSuccess() {
        AppConfig.getInstance().putString("noCardPayName", phone);
        countDownTimer.cancel();
        Intent mIntent = new Intent(_mActivity, DelegateActivity.class);
        startActivity(mIntent);
        _mActivity.finish();
    }

    @Override
    public void onLoginFailed() {
        DialogUtils.showConfirmDialog(_mActivity, _mActivity.getString(R.string.dialog_title), _mActivity.getString(R.string.login_fail),
                false, _mActivity.getString(R.string.dialog_ok),  (dialog, which)->_mActivity.finish());
    }

    /**
     * 请求短信验证码
     */
    private void requestVerifyCode() {
        // This local map shadows the field, so a code request never leaves its keys in the login
        // parameters. account and phone carry the same encrypted number.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", CryptoManager.getInstance().encrypt(phone, 1, null));
        params.put("action", "fastLogin");
        params.put("phone", CryptoManager.getInstance().encrypt(phone, 1, null));
        params.put("channel", AppConfig.getInstance().channel);
        verifyCodePresenter.requestVerificationCode(params, VerificationCodeBean.class, false);
    }

    @Override
    public void onCodeSent() {
        DialogUtils.showToast(_mActivity, _mActivity.getString(R.string.send_verfcode_success));
    }

    /**
     * 重置获取验证码按钮状态
     */
    private void resetCodeButton() {
        // Called when the countdown ends and on error; it undoes the disabled state and the
        // countdown label set by the code button.
        getCodeButton.setEnabled(true);
        getCodeButton.setText(_mActivity.getString(R.string.getvercode));
    }

}
