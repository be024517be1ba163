/*
 * Runs the first step of a phone-number change: it proves ownership of the current number before a
 * new one can be entered. initData reads the stored number, shows it masked, creates both
 * presenters with this fragment as their view, and shows the password row only outside debug.
 * initData reads oldPhoneText and pwdLayout, so initViews must bind them first. The send-code
 * click locks the control for 60 seconds and requests a code for the stored number. The next click
 * needs the code (and the password outside debug) before it calls requestOldPhoneCheck, and
 * onModifySuccess opens ModifyPhoneFragment with the old number.
 */
package com.midario.nocardpay.baselibrary.main.mine.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import f.e.a.b.net.api.CryptoManager;
import presenter.AccountModifyPresenter;
import presenter.VerificationCodePresenter;
import app.ui.callback.EmptyView;
import app.ui.callback.LoadingView;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;

import java.util.HashMap;

/**
 * First step of the phone change. It proves ownership of the current number with an SMS code sent
 * to it and, outside debug, the login password. onModifySuccess then opens the new-number step.
 */
public class ModifyPhonePreFragment extends BaseFragment implements LoadingView, EmptyView {

    public Button nextButton;
    public AppCompatEditText codeEdit;
    public TextView oldPhoneText, sendCodeText;
    public AppCompatEditText pwdEdit;
    public LinearLayout pwdLayout;
    public VerificationCodePresenter codePresenter;
    public AccountModifyPresenter accountPresenter;
    /**
     * Taken from AccountUtils, not from arguments. It is masked for display, sent encrypted as
     * "phone", and passed on to the next step.
     */
    public String oldPhone;
    /**
     * Kept across clicks. "pwd" is written only when not in debug, and the other five keys are
     * overwritten on each attempt.
     */
    public HashMap<String, Object> params = new HashMap<>();
    public CountDownTimer countDownTimer;

    /**
     * The bundle is empty, but setting it keeps getArguments non-null for BaseFragment code.
     */
    public static ModifyPhonePreFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPhonePreFragment fragment = new ModifyPhonePreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.modify_phone);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_phone_pre;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        oldPhone = AccountUtils.getPhone(activity);
        // Only the masked form is shown. The raw number stays in oldPhone for requests.
        oldPhoneText.setText(DateUtils.maskPhone(oldPhone));
        codePresenter = new VerificationCodePresenter();
        codePresenter.setCodeView(this);
        accountPresenter = new AccountModifyPresenter(activity);
        accountPresenter.setAccountView(this);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText(millisUntilFinished / 1000 + activity.getString(R.string
                        .letter_getVefCode));
            }

            @Override
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setText(activity.getString(R.string.getvercode));
            }
        };

        // Uses the same isDebug flag as the next click's password check, so a hidden password
        // field is never required.
        if (NoCardPayConfig.isDebug) {
            pwdLayout.setVisibility(View.GONE);
        } else {
            pwdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the code to the stored number under action "oldPhone". No user input is needed, which
     * is why the click does no validation.
     */
    private void sendVerificationCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", CryptoManager.getInstance().encrypt(oldPhone, 1, null));
        params.put("action", "oldPhone");
        params.put("phone", CryptoManager.getInstance().encrypt(oldPhone, 1, null));
        if (NoCardPayConfig.isDebug) {
            params.put("channel", AppConfig.getInstance().channel);
        } else {
            params.put("channel", "FASTBILL");
        }
        codePresenter.requestVerificationCode(params, VerificationCodeBean.class, false);
    }

    @Override
    public void onCodeSent() {
        DialogUtils.showMessage(activity, activity.getString(R.string.send_verfcode_success));
    }

    @Override
    public void initListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String smsCode = codeEdit.getText().toString().trim();
                String loginPwd = pwdEdit.getText().toString().trim();

                if (TextUtils.isEmpty(smsCode)) {
                    DialogUtils.showMessage(getActivity(),
                            activity.getString(R.string.verfcode));
                    return;
                }
                // Outside debug, an empty trimmed password stops the request. A non-empty one is
                // encrypted before it goes into the map.
                if (!NoCardPayConfig.isDebug) {
                    if (TextUtils.isEmpty(loginPwd)) {
                        DialogUtils.showMessage(getActivity(),
                                activity.getString(R.string.hint_pwd));
                        return;
                    }
                    String pwd = CryptoManager.getInstance().encrypt(loginPwd, 1, null);
                    params.put("pwd", pwd);
                }

                params.put("phone", CryptoManager.getInstance().encrypt(oldPhone, 1, null));
                // Reads the field again, which gives the same trimmed value as smsCode unless the
                // field changed in between.
                params.put("verifyCode", codeEdit.getText().toString().trim());
                params.put("action", "oldPhone");
                params.put("account", CryptoManager.getInstance().encrypt(AccountUtils.getAccount(activity), 1, null));
                params.put("channel", AppConfig.getInstance().channel);

                accountPresenter.requestOldPhoneCheck(params, true);
            }
        });
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the timer starts, so further taps do nothing until onFinish
                // turns it back on, even if the request fails.
                sendCodeText.setEnabled(false);
                countDownTimer.start();
                sendVerificationCode();
            }
        });
    }

    @Override
    public void initViews(View view) {
        setupToolbarWithBack(view.findViewById(R.id.toolbar), true);
        nextButton = view.findViewById(R.id.btn_next);
        oldPhoneText = view.findViewById(R.id.old_phone_tv);
        codeEdit = view
                .findViewById(R.id.et_code);
        sendCodeText = view.findViewById(R.id.btn_getcode);
        pwdEdit = view.findViewById(R.id.et_pwd);
        pwdLayout = view.findViewById(R.id.ll_login_pwd);
    }

    @Override
    public void onModifySuccess() {
        // Hands oldPhone to the next step, which uses it both for its same-number check and for
        // the "phone" parameter.
        start(ModifyPhoneFragment.newInstance(oldPhone));
    }

    @Override
    public void onDestroyView() {
        // The timer is created only in initData. The null check covers a view destroyed before
        // that ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
