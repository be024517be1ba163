/*
 * Lets the user choose how to pay an order through the UnionPay SDK: the ordinary flow or a device
 * wallet (SE pay). initViews reads tn and amount from the intent, shows the amount and wires the
 * two option rows to flip normalPayMode. initData asks the SDK which wallet the device has and
 * picks serverMode. The SDK callback then calls setupPay, which shows or hides the wallet row and
 * only then attaches the pay button's handler. The SDK result returns through onActivityResult and
 * is passed straight back to the caller.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import app.util.DateUtils;
import app.util.DialogUtils;
import lib.core.common.base.util.MoneyUtils;

/**
 * 订单支付银联来源选择页面
 */
public class UnionpayTypeActivity extends BaseActivity {

    public static final String EXTRA_TN_KEY = "EXTRA_KEY_TN";
    public static final String EXTRA_AMOUNT_KEY = "EXTRA_KEY_UNIONPAY_AMT";

    public LinearLayout normalLayout, phonePayLayout, phonePayLine;
    /**
     * Starts as "00" and is overwritten in initData from NoCardPayConfig.allowEnvSwitch; both SDK
     * start calls receive it unchanged.
     */
    public String serverMode = "00"; //银联支付模式
    public String tn;
    public double amount;
    /**
     * true selects startPay and false selects startSEPay with the wallet code; only the two option
     * rows change it.
     */
    public boolean normalPayMode = true;

    /**
     * Needs phonePayLayout and phonePayLine from initViews, since otherwise the visibility calls
     * hit null. Code "25" hides the wallet row even when the device reports support.
     */
    private void setupPay(String payCode, boolean supportPhonePay) {
        //不显示Phone Pay
        if (!supportPhonePay || "25".equals(payCode)) {
            phonePayLayout.setVisibility(View.GONE);
            phonePayLine.setVisibility(View.GONE);
        } else {
            //显示Phone Pay
            phonePayLayout.setVisibility(View.VISIBLE);
            phonePayLine.setVisibility(View.VISIBLE);
            //更新phone pay 图标
            updatePhonePayIcon(payCode);

        }

        //打开银联支付
        findViewById(R.id.btn_unionpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A missing or empty tn stops here with a toast, before any SDK call is made.
                if (TextUtils.isEmpty(tn)) {
                    DialogUtils.showToast(UnionpayTypeActivity.this, "参数错误");
                    return;
                }

                if (normalPayMode) {
                    UPPayAssistEx.startPay(UnionpayTypeActivity.this, null, null, tn, serverMode);
                } else {
                    UPPayAssistEx.startSEPay(UnionpayTypeActivity.this, null, null, tn, serverMode, payCode);
                }
            }
        });
    }

    /**
     * Both outcomes go through setupPay, so the pay button gets its handler whether the query
     * fails or succeeds. Until either one fires, this class has set no click handler on that
     * button.
     */
    public UPQuerySEPayInfoCallback sePayInfoCallback = new UPQuerySEPayInfoCallback() {
        @Override
        public void onError(String seName, String seType, String errorCode, String errorDesc) {
            setupPay(seType, false);
        }

        @Override
        public void onResult(String seName, String seType, int cardNumbers, Bundle bundle) {
            setupPay(seType, true);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.layout_unionpay_type;
    }

    @Override
    public String getToolbarTitle() {
        return "订单支付";
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setupToolbar(findViewById(R.id.toolbar), true, false, null);

        tn = getIntent().getStringExtra(EXTRA_TN_KEY);
        // A missing amount extra gives 0.00. The amount is in hundredths, so 1234 is divided by
        // 100 and shown as 12.34 followed by 元.
        amount = getIntent().getDoubleExtra(EXTRA_AMOUNT_KEY, 0.00);

        ((TextView) findViewById(R.id.tv_unionpay_type_amt)).setText(DateUtils.formatAmount(MoneyUtils.divide(amount, 100.00)) + "元");

        normalLayout = findViewById(R.id.ll_unionpay_normal);
        phonePayLayout = findViewById(R.id.ll_unionpay_phonepay);
        phonePayLine = findViewById(R.id.line_unionpay_phonepay);

        final ImageView normalSelectedIcon = findViewById(R.id.iv_unionpay_normal_selected);
        final ImageView phonePaySelectedIcon = findViewById(R.id.iv_unionpay_phonepay_selected);

        // The two rows act like radio buttons: each swaps the two check icons and sets
        // normalPayMode, so the last row tapped decides which SDK call the pay button makes.
        normalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalSelectedIcon.setImageResource(R.drawable.selected_red);
                phonePaySelectedIcon.setImageResource(R.drawable.unselected);
                normalPayMode = true;
            }
        });

        phonePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalSelectedIcon.setImageResource(R.drawable.unselected);
                phonePaySelectedIcon.setImageResource(R.drawable.selected_red);
                normalPayMode = false;
            }
        });
    }

    private void updatePhonePayIcon(String paymentCode) {
        int resId = R.drawable.ic_unionpay_ysf;
        ImageView iconIv = findViewById(R.id.iv_phone_pay);

        // Codes that are not listed, along with "30", "32", "33" and "21", keep the default icon.
        // A null code throws, because a switch on a String calls hashCode on it.
        switch (paymentCode) {
            case "02":
                resId = R.drawable.ic_samsungpay;
                break;
            case "27":
                resId = R.drawable.ic_meizupay;
                break;
            case "25":
                resId = R.drawable.ic_mipay;
                break;
            case "04":
                resId = R.drawable.ic_huaweipay;
                break;
            case "30":
                resId = R.drawable.ic_unionpay_ysf;
                break;
            case "32":
                resId = R.drawable.ic_unionpay_ysf;
                break;
            case "33":
                resId = R.drawable.ic_unionpay_ysf;
                break;
            case "21":
                resId = R.drawable.ic_unionpay_ysf;
                break;

        }
        iconIv.setImageResource(resId);
    }

    @Override
    public void initData() {

        //获取SEPay信息
        UPPayAssistEx.getSEPayInfo(UnionpayTypeActivity.this, sePayInfoCallback);

        if (NoCardPayConfig.allowEnvSwitch) {
            serverMode = "01";
        } else {
            serverMode = "00";
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reports RESULT_OK with the SDK's data whatever resultCode was, then closes this page, so
        // the caller must read the outcome from the data Intent.
        setResult(RESULT_OK, data);
        finish();
    }
}
