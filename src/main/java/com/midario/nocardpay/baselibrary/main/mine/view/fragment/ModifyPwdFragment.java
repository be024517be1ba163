/*
 * Lets a signed-in user change their password. The get-code button starts a 60-second countdown
 * and asks VerificationCodePresenter for a code. The submit button checks four fields and then
 * passes an encrypted request to AccountModifyPresenter. initData must run before initListeners,
 * because both click handlers use the presenters and the timer created there. The presenters
 * answer through onCodeSent and onModifySuccess. On success a dialog's OK button opens
 * LoginActivity and finishes the host activity, and onDestroyView cancels the timer.
 */
package com.midario.nocardpay.baselibrary.main.mine.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import presenter.AccountModifyPresenter;
import presenter.VerificationCodePresenter;
import app.ui.callback.EmptyView;
import app.ui.callback.LoadingView;
import f.e.a.b.net.api.CryptoManager;
import app.util.AppConfig;
import app.util.DialogUtils;

import java.util.HashMap;

/**
 * 描述：修改密码
 */
public class ModifyPwdFragment extends BaseFragment implements LoadingView, EmptyView {

    public AppCompatEditText oldPwdInput;
    public AppCompatEditText newPwdInput;
    public AppCompatEditText surePwdInput;
    public AppCompatEditText codeInput;
    public TextView codeButton;
    public Button submitButton;
    public VerificationCodePresenter sendCodePresenter;
    public AccountModifyPresenter modifyPresenter;
    /**
     * Reused across submits: each valid submit overwrites the same six keys before the request is
     * sent.
     */
    public HashMap<String, Object> requestParams = new HashMap<>();

    /**
     * Passed as the minimum to AccountUtils.isValidPasswordMinLength, for both the new password
     * and its confirmation.
     */
    public final int minPasswordLength = 7;
    /**
     * Created in initData, started by the get-code click and cancelled in onDestroyView.
     */
    public CountDownTimer countDownTimer;


    public ModifyPwdFragment() {
    }

    /**
     * The arguments bundle is empty, and the fragment reads nothing from it.
     */
    public static ModifyPwdFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPwdFragment fragment = new ModifyPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.modify_pwd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_pwd;
    }

    @Override
    public void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        codeButton = view.findViewById(R.id.btn_getcode);
        submitButton = view.findViewById(R.id.btn_submit);
        oldPwdInput = view.findViewById(R.id.et_oldpassword);
        newPwdInput = view.findViewById(R.id.et_newpassword);
        surePwdInput = view.findViewById(R.id.et_surepassword);
        codeInput = view.findViewById(R.id.et_code);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        sendCodePresenter = new VerificationCodePresenter();
        sendCodePresenter.setCodeView(ModifyPwdFragment.this);
        modifyPresenter = new AccountModifyPresenter(activity);
        modifyPresenter.setAccountView(ModifyPwdFragment.this);

        // 60000 ms in total with a 1000 ms tick, so the button label counts down about once a
        // second for one minute.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59999 ms left shows 59 followed by the
                // resource suffix.
                codeButton.setText((millisUntilFinished / 1000) + activity.getString(R.string.letter_getVefCode));
            }

            @Override
            public void onFinish() {
                // This is the only place the button is enabled again, so a second code request is
                // blocked until the full minute has run out.
                codeButton.setEnabled(true);

                codeButton.setText(activity.getString(R.string.getvercode));
            }
        };
    }

    @Override
    public void initListeners() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                codeButton.setEnabled(false);
                // The timer starts before the request is sent, so the button stays disabled for
                // the whole minute whether or not the code request succeeds.
                countDownTimer.start();
                sendVerifyCode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are trimmed, so a field holding only spaces counts as empty.
                String oldPwd = oldPwdInput.getText().toString().trim();
                String newPwd = newPwdInput.getText().toString().trim();
                String surePwd = surePwdInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Checks run in this order and stop at the first failure with a toast: old
                // password, new password, confirmation, length of both new fields, match, then
                // code.
                if (TextUtils.isEmpty(oldPwd)) {
                    DialogUtils.showToast(activity, activity.getString(R.string.oldpwd));
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    DialogUtils.showToast(activity, activity.getString(R.string.newpwd));

                    return;
                }
                if (TextUtils.isEmpty(surePwd)) {
                    DialogUtils.showToast(activity, activity.getString(R.string.sure_input_password));
                    return;
                }

                // Length is checked before equality, so a pair that is both too short and
                // mismatched reports the length rule, not the mismatch.
                if (!AccountUtils.isValidPasswordMinLength(newPwd, minPasswordLength) || !AccountUtils.isValidPasswordMinLength(surePwd, minPasswordLength)) {
                    DialogUtils.showToast(activity, activity.getString(R.string.password_rule));
                    return;
                }
                if (!newPwd.equals(surePwd)) {
                    DialogUtils.showToast(activity, activity.getString(R.string.no_equals_pwd));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    DialogUtils.showToast(activity, activity.getString(R.string.verfcode));
                    return;
                }
                // The phone and both passwords are encrypted with CryptoManager; the code, action
                // and channel are sent in plain.
                requestParams.put("account",
                        CryptoManager.getInstance().encrypt(AccountUtils.getPhone(activity), 1, null));
                requestParams.put("oldPwd",
                        CryptoManager.getInstance().encrypt(oldPwd, 1, null));
                requestParams.put("newPwd",
                        CryptoManager.getInstance().encrypt(newPwd, 1, null));
                requestParams.put("action", "modifyPwd");
                requestParams.put("verifyCode", code);
                requestParams.put("channel", AppConfig.getInstance().channel);
                // On success the presenter calls back onModifySuccess.
                modifyPresenter.requestPwdChange(requestParams, true);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", CryptoManager.getInstance().encrypt(AccountUtils.getPhone(activity), 1, null));
        params.put("action", "modifyPwd");
        // Debug builds send the configured channel, and other builds send a fixed literal instead.
        if (NoCardPayConfig.isDebug) {
            params.put("channel", AppConfig.getInstance().channel);
        } else {
            params.put("channel", "FASTBILL");
        }
        // A successful send is reported through onCodeSent.
        sendCodePresenter.requestVerificationCode(params, VerificationCodeBean.class, false);
    }

    /**
     * 显示获取验证码正确
     */
    @Override
    public void onCodeSent() {
        DialogUtils.showToast(activity, activity.getString(R.string.send_verfcode_success));

    }

    /**
     * 修改密码回调 正确提示回调
     */
    @Override
    public void onModifySuccess() {
        // The OK handler dismisses the dialog before leaving for the login screen.
        DialogUtils.showDialog(activity, activity.getString(R.string.tip), activity.getString(R.string.modifily_pwd_success), false, activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToLogin();
            }
        });
    }

    /**
     * 修改密码 跳转到登录界面
     */
    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        // Passes the debug flag to the login screen as the boolean "loginType" extra.
        intent.putExtra("loginType", NoCardPayConfig.isDebug);
        activity.startActivity(intent);
        // Finishing the host activity removes this screen, so Back from the login screen does not
        // return here.
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before initData created the timer. Cancelling
        // stops further ticks from writing to the button after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

}
