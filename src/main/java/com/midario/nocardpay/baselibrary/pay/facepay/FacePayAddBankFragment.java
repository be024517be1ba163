/*
 * Collects a bank card number, phone number and verification code, encrypts them and asks
 * FacePayPresenter to bind the card, while showing the payment details from a PayReqBean.
 * requestVerifyCode checks the privacy agreement, phone and card before it asks for a bind-card
 * code and starts a 60-second resend countdown. The next button repeats the card and phone checks,
 * requires the code and calls bindCard. The presenter answers through onBindCardSmsSent,
 * onBindCardSuccess, onBindCardError and onError. On success the page either replaces itself with
 * FacePayBankListFragment or returns RESULT_OK to its caller, depending on the PageForm ordinal
 * stored by createWithPayRequest.
 */
package com.midario.nocardpay.baselibrary.pay.facepay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.model.PageForm;
import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.widget.BankCardNoEditTextView;

import f.e.a.b.net.api.CryptoManager;
import lib.core.common.base.util.MoneyUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.pay.client.core.payment.face.presenter.FacePayPresenter;
import facepay.view.BankPayView;

import java.util.HashMap;

public class FacePayAddBankFragment extends BaseFragment implements BankPayView {

    public Button nextButton, getCodeButton;
    public AppCompatEditText phoneEdit, verifyCodeEdit, orderRemarkEdit;
    public CheckBox agreeCheckBox;
    public TextView agreementView, accountView, transTimeView, shopNameView, amountView;
    public TextView payerView;
    public BankCardNoEditTextView bankCardNoView;
    /**
     * Payment shown on the page. Its amount is also sent as an integer string with both the code
     * request and the bind request.
     */
    public PayReqBean payReq;
    public FacePayPresenter presenter;
    public CountDownTimer countDownTimer;

    public String phone;

    /**
     * PageForm ordinal read from the arguments. It is -1 until initData runs, and Bundle.getInt
     * yields 0 when the key is absent.
     */
    public int fromPage = -1;

    public static FacePayAddBankFragment createWithPayRequest(PayReqBean payReq,
                                                              PageForm from) {
        FacePayAddBankFragment fragment = new FacePayAddBankFragment();
        Bundle bundle = new Bundle();
        // Stores the enum ordinal, which onBindCardSuccess compares with PageForm.FACEPAY.ordinal(),
        // so the constant order matters. from must be non-null.
        bundle.putInt("formPage", from.ordinal());
        bundle.putParcelable("payreqbean", payReq);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onError(MidaRioException e) {
        // On any error, the countdown is stopped and the resend button unlocked before the base
        // class handles the error.
        resetGetCodeButton();
        super.onError(e);
    }

    @Override
    public void onBindCardError(MidaRioException e) {
        // Hides the keyboard, then shows the server message in a two-choice prompt. The home
        // button dismisses the dialog and leaves the pay pages through popToPayPages. Continue
        // only closes the dialog so the user can correct the input.
        hideSoftInput();
        String errMsg = e.errMessage;
        DialogUtils.showTwoButtonDialog(_mActivity,
                _mActivity.getString(R.string.tip), String.format
                        (_mActivity.getString(R.string.str_continue_bindcard), errMsg),
                _mActivity.getString(R.string.dialog_home),
                (dialog, which) -> {
                    dialog.dismiss();
                    popToPayPages();
                },
                _mActivity.getString(R.string.dialog_continue),
                (dialog, which) -> dialog.dismiss());
    }

    private void popToPayPages() {
        // Either lookup may return null. Each page that is found gets pop(), and then this page
        // does too.
        FacePayFragment payFragment = findFragment(FacePayFragment.class);
        FacePayBankListFragment bankListFragment = findFragment(FacePayBankListFragment.class);
        if (payFragment != null) {
            payFragment.pop();
        }
        if (bankListFragment != null) {
            bankListFragment.pop();
        }
        pop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_bank;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The view fields must already be bound by initViews, because the code below writes to
        // them.
        presenter = new FacePayPresenter();
        presenter.setBindCardView(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            payReq = bundle.getParcelable("payreqbean");
            // The key "formPage" matches the one createWithPayRequest writes.
            fromPage = bundle.getInt("formPage");
        }
        if (payReq != null) {
            if (!TextUtils.isEmpty(payReq.getMerchantCode())) {
                accountView.setText(payReq.getMerchantCode());
            }
            if (!TextUtils.isEmpty(payReq.getShopname())) {
                shopNameView.setText(payReq.getShopname());
            }
            if (!TextUtils.isEmpty(payReq.getTransTime())) {
                transTimeView.setText(payReq.getTransTime());
            }
            if (!TextUtils.isEmpty(String.valueOf(payReq.getAmount()))) {
                // The amount is divided by 100 before formatting, so 5000 is formatted from 50.0.
                // Only the currency sign at index 0 to 1 is greyed.
                SpannableStringBuilder builder = new SpannableStringBuilder("¥" + DateUtils.formatAmount
                        (MoneyUtils.divide(payReq.getAmount(), 100.0)));
                ForegroundColorSpan span = new ForegroundColorSpan
                        (_mActivity.getResources().getColor(R.color.text_gray));
                builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amountView.setText(builder);
            }
            if (!TextUtils.isEmpty(payReq.getOrderRemark())){
                orderRemarkEdit.setText(payReq.getOrderRemark());
            }
            // The payer line is filled only when the bean carries a user name; the name is
            // formatted into a string resource.
            String userName = payReq.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                payerView.setText(String.format(_mActivity.getResources()
                        .getString(R.string.str_payer_card), userName));
            }
        }
        // Counts down 60 seconds in 1-second ticks. Integer division shows whole seconds, so 30900
        // ms left shows 30 followed by the label text.
        countDownTimer = new CountDownTimer(60000L,
                1000L) {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(String.format("%d%s", millisUntilFinished / 1000,
                        _mActivity.getString(R.string.letter_getVefCode)));
            }

            @Override
            public void onFinish() {
                resetGetCodeButton();
            }
        };
    }

    @Override
    public void initListeners() {
        nextButton.setOnClickListener(view -> {
            phone = phoneEdit.getText().toString();
            // Spaces are removed before validation and encryption, so "1234 5678" is checked and
            // sent as "12345678".
            String cardNo = bankCardNoView.getText().toString().replace(" ", "");
            if (!DateUtils.isValidBankCardNo(cardNo)) {
                DialogUtils.showTipDialog(_mActivity,
                        getString(R.string.tip),
                        getString(R.string.hint_input_right_card_no_tip), true);
                return;
            }
            // checkPhoneValid returns true when the phone is unusable and has already shown a
            // toast, so true means stop here.
            if (checkPhoneValid(phone)) {
                return;
            }
            String inputVerfCode = verifyCodeEdit.getText().toString();
            if (TextUtils.isEmpty(inputVerfCode)) {
                DialogUtils.showTipDialog(_mActivity,
                        getString(R.string.tip),
                        getString(R.string.str_input_verfcode), true);
                return;
            }
            // Card number, phone and code are each encrypted separately; the amount is sent
            // unencrypted.
            String enCardNo = CryptoManager.getInstance().encrypt(cardNo, 1, null);
            HashMap<String, Object> maps = new HashMap<>();
            String cryptoMsisdn = CryptoManager.getInstance().encrypt(phone, 1, null);
            maps.put("mobile", cryptoMsisdn);
            // intValue truncates, so an amount of 100.9 is sent as "100". payReq must be non-null
            // here.
            maps.put("amount", "" + Double.valueOf(payReq.getAmount()).intValue());
            maps.put("cardNo", enCardNo);
            String enVerfCode = CryptoManager.getInstance().encrypt(inputVerfCode, 1, null);
            maps.put("authCode", enVerfCode);
            if (null != presenter) {
                presenter.bindCard(maps, true);
            }
        });
        getCodeButton.setOnClickListener(view -> requestVerifyCode());
        // Opens the privacy policy page on top of this one.
        agreementView.setOnClickListener(v -> start(ShowHTMLFragment
                .newInstance(getString(R.string.privacy_policy_title), NoCardPayConfig.PRIVACY_POLICY_URL)));
    }

    @Override
    public void onBindCardSuccess(BaseResponseBean response) {
        // Depends on the order of the PageForm constants. When the caller was FACEPAY, this page
        // is replaced by the bank list for the same payment. Any other caller gets RESULT_OK with
        // no data, and this page is popped.
        if (fromPage == PageForm.FACEPAY.ordinal()) {
            startWithPop(FacePayBankListFragment.newInstance(payReq, null));
        } else {
            setFragmentResult(RESULT_OK, null);
            pop();
        }
    }

    @Override
    public void initViews(final View view) {
        setupToolbarWithBack(view.findViewById(R.id.toolbar), true);
        nextButton = view.findViewById(R.id.btn_next);
        getCodeButton = view.findViewById(R.id.btn_getcode);
        phoneEdit = view.findViewById(R.id.et_phone);
        bankCardNoView = view.findViewById(R.id.bank_no);
        verifyCodeEdit = view.findViewById(R.id.et_verfcode);
        accountView = view.findViewById(R.id.tv_account);
        transTimeView = view.findViewById(R.id.tv_trans_time);
        shopNameView = view.findViewById(R.id.tv_shopname);
        amountView = view.findViewById(R.id.tv_amount);
        payerView = view.findViewById(R.id.tv_payer);

        agreeCheckBox = view.findViewById(R.id.checkbox);
        agreementView = view.findViewById(R.id.tv_agreement);
        orderRemarkEdit = view.findViewById(R.id.et_orderRemark);
        // The remark is display-only: it is filled from the bean and cannot take focus.
        orderRemarkEdit.setFocusable(false);
        agreementView.setText(getString(R.string.privacy_policy));
    }

    @Override
    public void onBindCardSmsSent(BaseResponseBean response) {
        DialogUtils.showToast(_mActivity,
                _mActivity.getResources()
                        .getString(R.string.send_verfcode_success));
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so onTick does not touch the button after teardown, and lets the
        // presenter clean up. Both were created in initData.
        countDownTimer.cancel();
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public String getTitle() {
        return "添加银行卡";
    }

    private void requestVerifyCode() {
        // The agreement must be accepted before a code can be requested. The phone is then checked
        // before the card, the reverse of next's order, so the first message shown can differ.
        if (!agreeCheckBox.isChecked()) {
            DialogUtils.showToast(_mActivity,
                    _mActivity.getString(R.string.privacy_policy_tip));
            return;
        }
        phone = phoneEdit.getText().toString();
        if (checkPhoneValid(phone)) {
            return;
        }
        String cardNo = bankCardNoView.getText().toString().replace(" ", "");
        if (!DateUtils.isValidBankCardNo(cardNo)) {
            DialogUtils.showTipDialog(_mActivity,
                    getString(R.string.tip),
                    getString(R.string.hint_input_right_card_no_tip), true);
            return;
        }
        // Sends the same encrypted phone, card and truncated amount as the bind request, plus
        // fixed "oauthTpye" and "protocolVersion" values.
        String enCardNo = CryptoManager.getInstance().encrypt(cardNo, 1, null);
        HashMap<String, Object> maps = new HashMap<>();
        String cryptoMsisdn = CryptoManager.getInstance().encrypt(phone, 1, null);
        maps.put("mobile", cryptoMsisdn);
        maps.put("amount", "" + Double.valueOf(payReq.getAmount()).intValue());
        maps.put("cardNo", enCardNo);
        maps.put("oauthTpye", "01");
        maps.put("protocolVersion", "1.0.1");
        if (null != presenter) {
            presenter.sendBindCardSms(maps, true);
        }
        // The button is locked and the countdown started without waiting for the reply; onError
        // undoes both.
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Returns true, after showing the matching toast, when the phone is empty or is rejected by
     * DateUtils.isPhoneNumber. It returns false when the phone passes both checks.
     */
    private boolean checkPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            DialogUtils.showToast(_mActivity,
                    _mActivity.getString(R.string.hint_no_card_pay_please_input_phone_no));
            return true;
        }
        if (!DateUtils.isPhoneNumber(phone)) {
            DialogUtils.showToast(_mActivity,
                    _mActivity.getString(R.string.input_right_phone_tip));
            return true;
        }
        return false;
    }

    private void resetGetCodeButton() {
        // Cancelling first keeps a reset from onError from leaving the timer running to overwrite
        // the label later.
        countDownTimer.cancel();
        getCodeButton.setEnabled(true);
        getCodeButton.setText(_mActivity.getString(R.string.getvercode));
    }
}
