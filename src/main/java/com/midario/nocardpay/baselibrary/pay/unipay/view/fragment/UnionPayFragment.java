/*
 * Shows a payment order for confirmation and its fee breakdown. newInstance puts a PayReqBean in
 * the arguments. initData fills read-only fields from it and asks FacePayPresenter for a fee rate,
 * and the presenter answers through the RateView methods showRate or onError. initData also starts
 * location. The confirm button requests permissions, and a grant opens UnionPayBankFragment with
 * the same order.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.view.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.RateBean;
import com.midario.nocardpay.baselibrary.widget.CustomTextView;

import app.pay.client.core.payment.face.presenter.FacePayPresenter;
import app.home.request.RateView;
import app.base.photo.PhotoUploadManager;
import f.e.a.b.net.api.CryptoManager;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import app.util.AppConfig;
import app.util.DateUtils;
import lib.core.common.base.util.MoneyUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;

/**
 * 银联订单输入页面
 */

public class UnionPayFragment extends BaseFragment implements RateView {

    /*ui*/
    public ImageButton backButton;
    public Button confirmButton;
    public TextView accountText;
    public TextView transTimeText;
    public TextView shopNameText;
    public AppCompatEditText amountEdit;
    public AppCompatEditText remarkEdit;
    public CustomTextView payAmountText;
    public CustomTextView discountText;

    /*费率*/
    public TextView rateText;
    public TextView feeText;
    public TextView totalAmountText;
    public LinearLayout rateLayout;
    public View lineView;

    public PermissionHelper permissionHelper;
    /**
     * The permission set requested by the confirm button under request code 1008.
     */
    public String[] permissions = PermissionConstants.CAMERA_PERMISSIONS;
    public PermissionListener permissionCallback;
    /**
     * Obtained from the application object in initData and started there, then started again after
     * the permission grant.
     */
    public PhotoUploadManager locationService;

    /*订单数据*/
    public PayReqBean payReq;

    /*满立减*/
    public PopupWindow discountPopup;
    /**
     * Created in initData before requestRate, which calls it; it reports back through this
     * fragment as its RateView.
     */
    public FacePayPresenter presenter;

    /**
     * The order goes in as a Parcelable, so PayReqBean must stay Parcelable for the arguments
     * Bundle.
     */
    public static UnionPayFragment newInstance(PayReqBean payReq) {
        Bundle args = new Bundle();
        args.putParcelable("payreqbean", payReq);
        UnionPayFragment fragment = new UnionPayFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return activity.getResources().getString(R.string.sure_trans);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unionpay;
    }

    @Override
    public void initViews(View view) {
        backButton = view.findViewById(R.id.iv_left);
        backButton.setVisibility(View.VISIBLE);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(activity.getResources().getString(R.string.sure_trans));
        confirmButton = view.findViewById(R.id.btn_sure);
        accountText = view.findViewById(R.id.tv_account);
        transTimeText = view.findViewById(R.id.tv_trans_time);
        shopNameText = view.findViewById(R.id.tv_shopname);
        amountEdit = view.findViewById(R.id.et_amount);
        remarkEdit = view.findViewById(R.id.et_orderRemark);
        // The amount field is disabled and the remark field cannot take focus, so the order shown
        // cannot be edited here.
        amountEdit.setEnabled(false);
        remarkEdit.setFocusable(false);
        payAmountText = view.findViewById(R.id.ctv_pay_amount);
        discountText = view.findViewById(R.id.ctv_youhui);

        amountEdit.setBackgroundResource(R.color.colorWhite);
        amountEdit.setTextColor(activity.getResources().getColor(R.color.defaultTvColor));
        Drawable leftDrawable = activity.getResources().getDrawable(R.mipmap.ic_rmb);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        amountEdit.setCompoundDrawables(leftDrawable, null, null, null);
        amountEdit.setPadding(5, 0, 0, 0);
        rateText = view.findViewById(R.id.tv_rate);
        feeText = view.findViewById(R.id.tv_fee);
        totalAmountText = view.findViewById(R.id.tv_total_amount);
        rateLayout = view.findViewById(R.id.ll_rate);
        lineView = view.findViewById(R.id.view_line);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = new FacePayPresenter();
        presenter.setRateView(this);
        Bundle data = getArguments();
        if (data != null) {
            payReq = data.getParcelable("payreqbean");
        }
        // Each text field is filled only when its value is non-empty, otherwise it keeps its
        // layout text.
        if (payReq != null) {
            if (!TextUtils.isEmpty(payReq.getMerchantCode())) {
                accountText.setText(payReq.getMerchantCode());
            }
            if (!TextUtils.isEmpty(payReq.getShopname())) {
                shopNameText.setText(payReq.getShopname());
            }
            if (!TextUtils.isEmpty(payReq.getTransTime())) {
                transTimeText.setText(payReq.getTransTime());
            }
            if (!TextUtils.isEmpty(String.valueOf(payReq.getAmount()))) {
                // The amount is divided by 100 before formatting, so 1234 is shown as 12.34.
                amountEdit.setText(DateUtils.formatAmount(MoneyUtils.divide(payReq.getAmount(), 100.0)));
                payAmountText.setContentText(DateUtils.formatRmb(MoneyUtils.divide(payReq.getAmount(), 100.0)), null);
            }

            if (!TextUtils.isEmpty(payReq.getOrderRemark())) {
                remarkEdit.setText(payReq.getOrderRemark());
            }
            // The rate query gets the amount as a whole number string with any fraction dropped,
            // e.g. 1234.0 becomes "1234".
            requestRate(String.valueOf(Double.valueOf(payReq.getAmount()).intValue()));
        }

        permissionHelper = new PermissionHelper(activity);
        // The cast needs the host activity's application to be a NoCardPayApplication.
        locationService = ((NoCardPayApplication) activity.getApplication()).getLocationService();
        locationService.init();
        locationService.startLocation();

        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> list) {
                // 1008 is the code used by the confirm button, so a grant restarts location and
                // moves on to the bank-card step with the same order.
                if (requestCode == 1008) {
                    locationService.startLocation();
                    start(UnionPayBankFragment.newInstance(payReq));
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> list) {
                // After a denial, the settings dialog opens only if a permission was denied for
                // good; other denials do nothing.
                if (AndPermission.hasAlwaysDeniedPermission(activity, list)) {
                    AndPermission.defaultSettingDialog(UnionPayFragment.this, 300).show();
                }
            }
        };
    }

    @Override
    public void initListeners() {

        backButton.setOnClickListener(v -> pop());
        confirmButton.setOnClickListener(v -> {
            // Each tap asks for the permissions again, and the next step opens only from the grant
            // callback.
            permissionHelper.requestPermissions(1008, permissionCallback, permissions);
        });
        discountText.setOnClickListener(v -> showDiscountPopup(v));
    }

    /**
     * The popup is created once and reused. A tap on the inflated view sets the discount text to a
     * no-discount message and dismisses the popup.
     */
    private void showDiscountPopup(View v) {
        //1.获取一个popwindow弹窗
        View view = activity.getLayoutInflater().inflate(R.layout.item_pop_none, null);
        if (discountPopup == null) {
            discountPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT, true);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discountPopup != null) {
                    discountText.setContentText("当前没有优惠信息", null);
                    discountPopup.dismiss();
                }
            }
        });
        discountPopup.setTouchable(true);
        discountPopup.setOutsideTouchable(true);
        discountPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //android 7.0(min api 24)兼容
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            int[] draw = new int[2];
            v.getLocationInWindow(draw);
            discountPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                    0, draw[1] + v.getHeight() + DateUtils.dpToPx(20.0F));
        } else {
            // Older versions anchor the popup under the view with showAsDropDown.
            discountPopup.showAsDropDown(v);
        }
        discountPopup.update();
    }

    /**
     * Sends the channel from AppConfig, the scene code and the whole-number amount; the answer
     * comes back through showRate or onError.
     */
    public void requestRate(String money) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", AppConfig.getConfig().channel);
        map.put(BaseProtocolKey.paymentSceneKey, "01");
        map.put("amount", money);
        presenter.queryRate(map, true);
    }

    @Override
    public void showRate(RateBean rateBean) {
        try {
            if (rateBean != null) {
                String incrementBase = CryptoManager.getInstance().decrypt(rateBean.getFeeIncrement(), 0, null);
                String feeBase = CryptoManager.getInstance().decrypt(rateBean.getFeeAmount(), 0, null);
                String totalBase = CryptoManager.getInstance().decrypt(rateBean.getActualAmount(), 0, null);
                String rateBase = CryptoManager.getInstance().decrypt(rateBean.getFeeRate(), 0, null);

                //附加费不为零时显示附加费率信息
                if (!incrementBase.equals("0")) {
                    String increment = DateUtils.formatAmount(MoneyUtils.divide(Double.parseDouble(incrementBase), 100.0));
                    rateText.setText(String.format(activity.getString(R.string.tv_rate_increment), rateBase, increment));
                } else {
                    rateText.setText(String.format(activity.getString(R.string.tv_rate_noincrement), rateBase));
                }
                String fee = DateUtils.formatAmount(MoneyUtils.divide(Double.parseDouble(feeBase), 100.0));
                feeText.setText(String.format(activity.getString(R.string.free_amount), fee));
                String total = DateUtils.formatAmount(MoneyUtils.divide(Double.parseDouble(totalBase), 100.0));
                totalAmountText.setText(String.format(activity.getString(R.string.actual_amount), total));
            } else {
                rateLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rateLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(MidaRioException e) {
        rateLayout.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }
}
