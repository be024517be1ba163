/*
 * Runs the second step of a phone-number change: the user types a new number, asks for an SMS code
 * sent to it, and then submits the number and the code together. initData creates both presenters,
 * hands this fragment to them as their view, and reads the old number from the arguments. The
 * send-code click checks the number, locks the send control behind a 60-second countdown and sends
 * a code request for that number. The submit click checks the input again, also rejects a number
 * that matches the old one, and fills the shared params map for accountPresenter. onModifySuccess
 * shows a dialog whose OK button pops back to BasicInfoFragment.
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
 * Second step of the phone change. The user enters the new number, requests an SMS code for it and
 * submits both. onCodeSent reports that the code was sent, and onModifySuccess shows the result
 * dialog.
 */
public class ModifyPhoneFragment extends BaseFragment implements LoadingView, EmptyView {

    public Button submitButton;
    public AppCompatEditText phoneEdit, codeEdit;
    public TextView sendCodeText;
    /**
     * The number being replaced, read from the "oldPhone" argument in initData. The submit click
     * compares newPhone against it and also sends it encrypted as "phone".
     */
    public String oldPhone;
    /**
     * Read again from phoneEdit on every click, so the code request and the submit each use
     * whatever is typed at that moment. If the user edits the field after requesting a code, the
     * number submitted can differ from the one the code was sent to.
     */
    public String newPhone;
    public VerificationCodePresenter codePresenter;
    public AccountModifyPresenter accountPresenter;
    /**
     * Only the submit click writes to this map. Each submit overwrites the same six keys before
     * calling the presenter, so values left over from an earlier attempt are replaced.
     */
    public HashMap<String, Object> params = new HashMap<>();
    /**
     * Created in initData and cancelled in onDestroyView, so it exists for as long as the view
     * does.
     */
    public CountDownTimer countDownTimer;

    /**
     * Stores the current number under the "oldPhone" key that initData reads back. A fragment
     * created without this factory has no such argument.
     */
    public static ModifyPhoneFragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString("oldPhone", phone);
        ModifyPhoneFragment fragment = new ModifyPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts LoginActivity with the debug flag as the "loginType" extra. It then finishes the host
     * activity, so Back cannot return to this screen.
     */
    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("loginType", NoCardPayConfig.isDebug);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.modify_phone);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_phone;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        codePresenter = new VerificationCodePresenter();
        codePresenter.setCodeView(this);
        accountPresenter = new AccountModifyPresenter(activity);
        accountPresenter.setAccountView(this);
        oldPhone = getArguments().getString("oldPhone");
        // Counts down 60,000 ms in 1,000 ms steps. Integer division truncates the remaining time,
        // so 42,800 ms left shows as 42 followed by the suffix string.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText(millisUntilFinished / 1000 + activity.getString(R.string
                        .letter_getVefCode));
            }

            @Override
            public void onFinish() {
                // Only the end of the countdown turns the send control back on. A failed code
                // request still leaves it locked for the full minute.
                sendCodeText.
                        setEnabled(true);
                sendCodeText.setText(activity.getString(R.string.getvercode));
            }
        };

    }

    /**
     * Builds a new local map instead of using the params field, so code-request keys never mix
     * into the submit request. The new number is encrypted twice, once as "account" and once as
     * "newPhone". The channel comes from AppConfig in debug builds and is a fixed literal
     * otherwise.
     */
    private void sendVerificationCode() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", CryptoManager.getInstance().encrypt(newPhone, 1, null));
        params.put("action", "newPhone");
        params.put("newPhone", CryptoManager.getInstance().encrypt(newPhone, 1, null));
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

        sendCodeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks for an empty number first and then for format. Either failure shows a
                // message and returns before the control is disabled, so no countdown starts.
                newPhone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(newPhone)) {
                    DialogUtils.showMessage(activity,
                            activity.getResources().getString(R.string
                                    .hint_no_card_pay_please_input_phone_no));
                    return;
                }
                if (!DateUtils.isPhoneNumber(newPhone)) {
                    DialogUtils.showMessage(activity,
                            activity.getResources().getString(R.string
                                    .input_right_phone_tip));
                    return;
                }
                // Disabling the control before starting the timer blocks repeated taps from
                // restarting the countdown or sending duplicate requests while it runs.
                sendCodeText.setEnabled(false);
                countDownTimer.start();
                sendVerificationCode();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is trimmed but the phone number is not. Surrounding spaces can
                // therefore make the number fail the format check, or fail to match oldPhone.
                String smsCode = codeEdit.getText().toString().trim();
                newPhone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(newPhone)) {
                    DialogUtils.showMessage(activity,
                            activity.getResources().getString(R.string
                                    .hint_no_card_pay_please_input_phone_no));
                    return;
                }
                if (!DateUtils.isPhoneNumber(newPhone)) {
                    DialogUtils.showMessage(activity,
                            activity.getResources().getString(R.string
                                    .input_right_phone_tip));
                    return;
                }
                // An exact string comparison. Submitting the current number is rejected here,
                // before any request is built.
                if (newPhone.equals(oldPhone)) {
                    DialogUtils.showMessage(activity,
                            activity.getResources().getString(R.string
                                    .original_mobile_or_new_phone));
                    return;
                }
                // The code is checked last, so a missing code is reported only after the number
                // has passed all three checks.
                if (TextUtils.isEmpty(smsCode)) {
                    DialogUtils.showMessage(activity,
                            activity.getResources().getString(R.string
                                    .verfcode));
                    return;
                }
                params.put("phone", CryptoManager.getInstance().encrypt(oldPhone, 1, null));
                // "account" here is the stored login account from AccountUtils. In
                // sendVerificationCode, "account" is the new number instead.
                params.put("account", CryptoManager.getInstance().encrypt(AccountUtils.getAccount(activity), 1, null));
                params.put("action", "newPhone");
                params.put("newPhone", CryptoManager.getInstance().encrypt(newPhone, 1, null));
                // The channel is taken from AppConfig no matter what the debug flag says, unlike
                // the code request.
                params.put("channel", AppConfig.getInstance().channel);
                params.put("verifyCode", smsCode);
                accountPresenter.requestPhoneModify(params, true);
            }
        });
    }

    @Override
    public void initViews(View view) {
        setupToolbarWithBack(view.findViewById(R.id.toolbar), true);
        phoneEdit = view.findViewById(R.id.et_phone);
        codeEdit = view
                .findViewById(R.id.et_code);
        sendCodeText = view.findViewById(R.id.btn_getcode);
        submitButton = view.findViewById(R.id.btn_submit);
    }

    @Override
    public void onModifySuccess() {
        // The only way out of this dialog is its OK button. Tapping OK closes the dialog and
        // returns to BasicInfoFragment, leaving this step and the previous one.
        DialogUtils.showDialog(activity,
                activity.getString(R.string.tip), activity.getString(R.string.update_phone_tip_Success), false, activity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        popTo(BasicInfoFragment.class, false);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The timer callbacks write to sendCodeText. Cancelling here stops them from touching a
        // view that has been torn down.
        countDownTimer.cancel();
        super.onDestroyView();
    }
}
