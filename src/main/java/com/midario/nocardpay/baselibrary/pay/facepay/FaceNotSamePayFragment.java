/*
 * Shows the details of a pending payment from a PayReqBean, requests a verification code for the
 * bank phone it carries, and opens the payment web page once a code is entered and a location is
 * available. newInstance packs the bean into the arguments, and initData reads it back. initData
 * also fills the views bound in initViews and starts the location service that onDestroy stops.
 * Pressing next checks the code, then goes through the location permission to startPayment.
 * startPayment hands off to NoCardPayWebViewFragment, and this page is popped when that page's
 * result returns. A 60-second countdown locks the resend button, and onError resets it.
 */
package com.midario.nocardpay.baselibrary.pay.facepay;

import android.annotation.SuppressLint;
import android.os.Build;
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
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.model.bean.VerificationCodeBean;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.NoCardPayWebViewFragment;
import com.midario.nocardpay.baselibrary.widget.BankCardNoEditTextView;
import com.umeng.analytics.MobclickAgent;

import app.ui.callback.LoadingView;
import app.base.photo.PhotoUploadManager;
import lib.core.common.base.util.MoneyUtils;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import presenter.VerificationCodePresenter;
import app.base.permission.PermissionHelper;
import app.base.permission.PermissionConstants;
import app.base.log.Logger;
import app.pay.url.PayUrlBuilder;
import f.e.a.b.net.api.CryptoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 非同名支付
 */
public class FaceNotSamePayFragment extends BaseFragment implements LoadingView {

    /**
     * Request code for the web payment page started by startPayment; onFragmentResult matches on
     * it to re-enable next and close this page.
     */
    public static final int PAY_REQUEST_CODE = 10002;

    public Button nextButton, getCodeButton;
    public AppCompatEditText verifyCodeEdit;
    public BankCardNoEditTextView bankCardNoView;
    public TextView accountView, transTimeView, shopNameView, amountView, bankNameView, bankNoView, phoneView;
    public AppCompatEditText orderRemarkEdit;
    public PayReqBean payReqBean;
    public VerificationCodePresenter presenter;
    public CountDownTimer countDownTimer;

    /**
     * The first three are copied from payReqBean in initData, and sendVerifyCode encrypts
     * bankPhone. verifyCode is read from the input on each press of next and passed to
     * PayUrlBuilder.
     */
    public String bankPhone, bankName, bankNo, verifyCode;

    /**
     * The application's shared location service: started in initData, restarted from the location
     * error dialog and stopped in onDestroy.
     */
    public PhotoUploadManager locationService;

    public PermissionHelper permissionHelper;
    public PermissionListener permissionCallback;

    /**
     * The key "payreqbean" must match the one initData reads back.
     */
    public static FaceNotSamePayFragment newInstance(PayReqBean bean) {
        FaceNotSamePayFragment fragment = new FaceNotSamePayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("payreqbean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_not_same_pay;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter reports back to this fragment through onCodeSent and onError.
        presenter = new VerificationCodePresenter();
        presenter.setCodeView(this);

        permissionHelper = new PermissionHelper(_mActivity);

        locationService = ((NoCardPayApplication) _mActivity.getApplication()).getLocationService();
        locationService.registerListener();
        locationService.start();

        Bundle bundle = getArguments();
        if (bundle != null) {
            payReqBean = bundle.getParcelable("payreqbean");

        }
        // The view fields are assigned in initViews, so that must have run before this, or these
        // setText calls throw NullPointerException. Fields the bean leaves empty keep the layout's
        // default text.
        if (payReqBean != null) {
            if (!TextUtils.isEmpty(payReqBean.getMerchantCode())) {
                accountView.setText(payReqBean.getMerchantCode());
            }
            if (!TextUtils.isEmpty(payReqBean.getShopname())) {
                shopNameView.setText(payReqBean.getShopname());
            }
            if (!TextUtils.isEmpty(payReqBean.getTransTime())) {
                transTimeView.setText(payReqBean.getTransTime());
            }
            if (!TextUtils.isEmpty(String.valueOf(payReqBean.getAmount()))) {

                // The amount is divided by 100 before formatting, so 12345 is formatted from
                // 123.45. The span greys only the leading currency sign, index 0 to 1.
                SpannableStringBuilder builder = new SpannableStringBuilder("¥" + DateUtils.formatAmount(MoneyUtils.divide(payReqBean.getAmount(), 100.0)));
                ForegroundColorSpan span = new ForegroundColorSpan(_mActivity.getResources().getColor(R.color.text_gray));
                builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amountView.setText(builder);
            }
            if (!TextUtils.isEmpty(payReqBean.getOrderRemark())){
                orderRemarkEdit.setText(payReqBean.getOrderRemark());
            }
            // The assignment inside each test also stores the bean's value in the field, so
            // bankPhone, bankNo and bankName keep whatever the bean returned, even when it is
            // empty and the view is left alone.
            if (!TextUtils.isEmpty(bankPhone = payReqBean.getBankPhone())) {
                phoneView.setText(DateUtils.maskPhone(bankPhone));
            }
            if (!TextUtils.isEmpty(bankNo = payReqBean.getBankNO())) {
                bankNoView.setText(DateUtils.maskCardNo(bankNo));
            }
            if (!TextUtils.isEmpty(bankName = payReqBean.getBankName())) {
                bankNameView.setText(bankName);
            }
        }
        // Counts down 60 seconds in 1-second ticks. Integer division shows whole seconds, so 59400
        // ms left shows 59 followed by the label text.
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(String.format("%d%s", millisUntilFinished / 1000, _mActivity.getString(R.string.letter_getVefCode)));
            }

            @Override
            public void onFinish() {
                resetGetCodeButton();
            }
        };

        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
               // 1008: location permission request
               if (requestCode == 1008){
                   // Restarts location updates now that permission is granted, then continues as a
                   // press of next would.
                   NoCardPayApplication.getInstance().getLocationService().start();
                   startPayment();
               }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // The settings dialog is shown only when the user has chosen never to be asked
                // again. Other denials do nothing, and the user can press next to be asked again.
                if (AndPermission.hasAlwaysDeniedPermission(_mActivity, perms)){
                    AndPermission.defaultSettingDialog(FaceNotSamePayFragment.this, 300).show();
                }
            }
        };
    }

    @Override
    public void initListeners() {
        nextButton.setOnClickListener(v -> {
            // requireNonNull throws if the edit text has no Editable.
            verifyCode = Objects.requireNonNull(verifyCodeEdit.getText()).toString();
            if (TextUtils.isEmpty(verifyCode)) {
                DialogUtils.showToast(_mActivity,
                        getString(R.string.no_input_verifycode));
                return;
            }

            // Payment starts here only when location permission is already held. Otherwise the
            // permission callback calls startPayment after the permission is granted.
            if (permissionHelper.hasPermissions(PermissionConstants.LOCATION)){
                startPayment();
            }else{
                permissionHelper.requestPermissions(1008,permissionCallback,PermissionConstants.LOCATION);
            }

        });
        getCodeButton.setOnClickListener(v -> sendVerifyCode());
    }

    @Override
    public void initViews(final View view) {
        setupToolbarWithBack(view.findViewById(R.id.toolbar), false);
        nextButton = view.findViewById(R.id.btn_next);
        getCodeButton = view.findViewById(R.id.btn_getcode);
        bankCardNoView = view.findViewById(R.id.bank_no);
        verifyCodeEdit = view.findViewById(R.id.et_verfcode);
        accountView = view.findViewById(R.id.tv_account);
        transTimeView = view.findViewById(R.id.tv_trans_time);
        shopNameView = view.findViewById(R.id.tv_shopname);
        amountView = view.findViewById(R.id.tv_amount);
        bankNameView = view.findViewById(R.id.tv_bank_name);
        bankNoView = view.findViewById(R.id.tv_bank_no);
        phoneView = view.findViewById(R.id.tv_phone);
        orderRemarkEdit = view.findViewById(R.id.et_orderRemark);
        // The remark is display-only: it is filled from the bean and cannot take focus.
        orderRemarkEdit.setFocusable(false);
    }

    @Override
    public String getTitle() {
        return "交易确认";
    }

    public boolean isActive() {
        return true;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result code from the payment page ends this screen; next is re-enabled before the
        // pop.
        if (PAY_REQUEST_CODE == requestCode) {
            Logger.debug("ssx", "支付返回  当前页面pop resultCode：" + resultCode);
            nextButton.setEnabled(true);
            pop();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the location updates started in initData and the resend countdown before the base
        // teardown.
        countDownTimer.cancel();
        locationService.unregisterListener();
        locationService.stop();
        super.onDestroy();
    }

    public void startPayment(){
        // Disabled first so a second press cannot start another payment. It is enabled again
        // either when the location check fails or when the payment page returns.
        nextButton.setEnabled(false);

        String title = _mActivity.getString(R.string.pay_result);
        // The address saved in AppConfig serves as the location check. When it is missing, the
        // error dialog is shown and nothing is started.
        if (showLocationErrorIfMissing(AppConfig.getInstance().getString("address"))){
            nextButton.setEnabled(true);
            return;
        }
        // payReqBean must be non-null here, because its amount and the URL built from it and the
        // entered code are read directly.
        startForResult(NoCardPayWebViewFragment.newInstance(title,
                payReqBean.getAmount(), PayUrlBuilder.build
                        (_mActivity, payReqBean, verifyCode), "", "", ""),
                PAY_REQUEST_CODE);
    }

    //判断是否有定位信息 如果没有则提示用户
    private boolean showLocationErrorIfMissing(String address){
        // Returns true when the saved address is empty or contains "E"; both cases are treated as
        // having no location.
        if (TextUtils.isEmpty(address)||address.contains("E")){
            DialogUtils.showSingleButtonDialog(_mActivity, _mActivity.getString(R.string.dialog_title),
                    _mActivity.getString(R.string.message_alert_no_found_gps), false,
                    _mActivity.getString(R.string.dialog_ok), (dialog, which) -> {
                        // Pressing OK restarts location updates and reports the device brand and
                        // SDK level through MobclickAgent. The user must press next again
                        // afterwards.
                        locationService.restart();
                        String deviceMessage = "非同名交易:获取不到地理位置：" + Build.BRAND
                                + " Android:" + Build.VERSION.SDK_INT;
                        MobclickAgent.reportError(_mActivity, deviceMessage);
                        dialog.dismiss();
                    });
            return true;
        }
        return false;
    }

    private void sendVerifyCode() {
        HashMap<String, Object> maps = new HashMap<>();
        // The bank phone is encrypted before being sent under "account".
        String cryptoMsisdn = CryptoManager.getInstance().encrypt(bankPhone, 1, null);
        maps.put("account", cryptoMsisdn);
        maps.put("action", "payment");
        maps.put("channel", AppConfig.getInstance().channel);
        if (null != presenter) {
            presenter.requestVerificationCode(maps, VerificationCodeBean.class, false);
        }
        // The button is locked and the countdown started without waiting for the reply, even when
        // presenter is null. onError undoes both.
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    private void resetGetCodeButton() {
        // Cancelling first means a reset from onError does not leave the timer running to
        // overwrite the label later.
        countDownTimer.cancel();
        getCodeButton.setEnabled(true);
        getCodeButton.setText(_mActivity.getString(R.string.getvercode));
    }

    @Override
    public void onCodeSent() {
        DialogUtils.showToast(_mActivity,
                _mActivity.getString(R.string.send_verfcode_success));
    }

    @Override
    public void onError(MidaRioException e) {
        // On any error reported to this view, the resend button is unlocked at once instead of
        // after the countdown, and then the base class handles the error.
        resetGetCodeButton();
        super.onError(e);
    }
}
