/*
 * Runs the home collection screen: the merchant types an amount and an optional remark, then
 * starts a face-pay or union-pay collection or shares a pay link by QR code, SMS or WeChat.
 * initViews binds the widgets and sets up the banner, initData creates the WeChat API and
 * presenters, and initListeners wires the buttons. Each time the screen becomes visible it
 * refreshes the merchant fields and fires the lowest-amount, payment-scene, cert-expiry and
 * merchant-info queries. The presenters answer through the view callbacks, which store
 * transferLimit and merchInfoLoaded for later validation. Every payment attempt passes
 * qualification, account, amount and merchant-info checks before payReq is filled, and payReq is
 * replaced afterwards.
 */
package com.midario.nocardpay.baselibrary.main.home.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.bill.view.BillFragment;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.PayType;
import com.midario.nocardpay.baselibrary.main.home.model.bean.BannerBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.LowestAccountTransferAmount;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PaymentScenario;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;
import com.midario.nocardpay.baselibrary.main.widget.NumImageView;
import com.midario.nocardpay.baselibrary.notification.view.activity.NoticeActivity;
import com.midario.nocardpay.baselibrary.pay.facepay.FacePayFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowQrCodeFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.UnionPayFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QueryCertNoExporyBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardFrontFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.GestureLockSettingFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.utils.PicassoImageLoader;
import com.midario.nocardpay.baselibrary.widget.VerificationCodeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import app.home.view.HomeView;
import app.home.view.BannerView;
import app.lottery.view2.CertView;
import app.lottery.view2.MerchantView;
import app.notice.loading.LoadingListener;
import app.notice.loading.LoadingManager;
import app.home.presenter.HomePresenter;
import app.lottery.presenter.LotteryPresenter;
import app.presenter.QualificationPresenter2;
import app.base.permission.PermissionHelper;
import app.base.log.Logger;
import f.e.a.b.net.api.CryptoManager;
import ui.widget.DecimalInputFilter;
import app.util.AppConfig;
import app.pay.base.core.utils.BitmapUtils;
import app.util.DateUtils;
import app.util.DialogUtils;
import lib.core.common.base.util.MoneyUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import me.yokeyword.fragmentation.ISupportFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view for five presenter-facing interfaces, so presenter results arrive here as
 * callbacks rather than return values; most fields are therefore written by one callback and read
 * later by a click handler.
 */
public class PayFragment extends BaseFragment implements HomeView, BannerView, CertView, LoadingListener, MerchantView {

    /**
     * Built fresh in the phone branch of showPayUrl and dismissed only by that dialog's send or
     * close button, because the dialog is made non-cancelable.
     */
    public AlertDialog phoneDialog;
    public NestedScrollView scrollRoot;
    public RadioGroup payTypeGroup;
    public ImageButton leftButton;
    public NumImageView rightIcon;
    public TextView accountText;
    public TextView transTimeText;
    public TextView shopNameText;
    public AppCompatEditText amountEdit;
    public AppCompatEditText remarkEdit;
    public Button payButton;
    public RadioButton facePayRadio;
    public RadioButton unionPayRadio;
    /**
     * Yuan value parsed by validateAmount from the amount field; every request converts it to
     * cents by multiplying by 100, and each validation overwrites it.
     */
    public Double amount = (double) 0;
    /**
     * Set by the radio group, and also overwritten by requestSharePayUrl with the share type;
     * showPayUrl reads it to pick the QR, phone or WeChat branch, and the pay button treats every
     * value except UNION_PAY as face pay.
     */
    public PayType payType = PayType.FACE_PAY;
    public IWXAPI wxApi;
    /**
     * Request bean that fillMerchantInfo fills with shop, merchant code and time, and
     * navigateToPay completes with remark, channels, type and amount; clearInputs replaces it with
     * a fresh instance.
     */
    public PayReqBean payReq;
    public HomePresenter homePresenter;
    public LotteryPresenter merchInfoPresenter;

    //最低交易限额
    public LowestAccountTransferAmount transferLimit;
    //默认最低10元
    public static double minAmount = 1000;
    /**
     * Sent unchanged as the newBankFlag parameter of every merchant-info query.
     */
    public static String newBankFlag = "1";
    /**
     * Set to true only by showMerchInfo after a non-null response; until then navigateToPay
     * returns without any message, and nothing in this class sets it back to false.
     */
    public boolean merchInfoLoaded = false;

    //轮播图
    public Banner banner;

    /**
     * Replaced wholesale by showBanner; the banner click listener indexes it with the clicked
     * position, so it must match the images handed to the banner.
     */
    public List<BannerBean.ListBean> bannerList = new ArrayList<>();
    public QualificationPresenter2 certPresenter;
    /**
     * Counts shown cert-expiry dialogs so the reminder appears once per fragment instance; it only
     * increments when a dialog is actually shown.
     */
    public int remindCount = 0;

    //额外支付方式显示
    public LinearLayout allPayLayout;
    /**
     * Label inside allPayLayout, shown by showPaymentScenario only when both pay types are
     * offered.
     */
    public TextView paymentText;

    public PermissionHelper permissionHelper;
    public PermissionListener permissionCallback;
    /**
     * Camera and storage permissions that openCardReupload requires before opening the card
     * reupload page.
     */
    public String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Creates the fragment with an empty arguments bundle; all state is loaded later through
     * initData and onSupportVisible.
     */
    public static PayFragment newInstance() {
        Bundle args = new Bundle();
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 查询资质照片有效期
    private void queryCertNoExpiry() {
        // The account is passed through crypt in mode 1, the mode this class applies to values it
        // sends, while responses are read back with mode 0; the call is skipped if initData has
        // not created the presenter.
        Logger.info("lfp", "MineFragment::queryCertNoExpiry::start");
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", CryptoManager.getInstance().crypt(AccountUtils.getAccount(_mActivity), 1, null));
        if (certPresenter != null) {
            certPresenter.queryCertExpiry(params, false);
        }
    }

    private void queryLowestAmount() {
        // The result comes back through showLowestAmount; a missing presenter simply skips the
        // query and leaves the default minimum in force.
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", AppConfig.getInstance().version);
        params.put("platform", "ANDROID");
        params.put("channel", AppConfig.getInstance().channel);
        if (homePresenter != null) {
            homePresenter.loadLowestAmount(params, false);
        }
    }

    @Override
    public void showMessage(String message) {
        // Only logs the message; nothing on screen changes.
        Logger.e("ssx", "查询过期补件:" + message);
    }

    @Override
    public void showLowestAmount(LowestAccountTransferAmount lowestAmount) {
        // Stored for validateAmount, which then prefers its per-type limits over minAmount; a null
        // argument restores the fallback.
        transferLimit = lowestAmount;
    }

    private boolean shareToWeChat(String payUrl) {
        // Sends the pay URL as a webpage message to a WeChat chat session, titled with the app
        // name, described as the app name plus a collection suffix, and thumbnailed with the
        // launcher icon. A failed send shows an alert, and the returned flag lets showPayUrl clear
        // the inputs only after a successful send.
        Logger.debug("ssx", "-------------------start wxShare-----------");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = payUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = this._mActivity.getString(R.string.app_name);
        String description = this._mActivity.getString(R.string.app_name) + "收款";
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = BitmapUtils.bitmapToBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到微信会话
        boolean sendSucess = wxApi.sendReq(req);
        if (!sendSucess) {
            DialogUtils.showAlert(this._mActivity, this._mActivity.getString(R.string.tip), this._mActivity.getString(R.string.error_wx_share), false);
        }
        return sendSucess;
    }

    /**
     * 标识用于请求的唯一性
     *
     * @param type 分享的消息类型
     * @return 唯一值
     */
    private String buildTransactionId(String type) {
        // Appends the current millisecond count to the type, for example "webpage" followed by the
        // millis; a null type yields the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
    }

    /**
     * 查询商户信息
     */
    public void queryMerchInfo() {
        // Account is encrypted with mode 1 like the other outgoing values; the response arrives in
        // showMerchInfo, which unlocks payments by setting merchInfoLoaded.
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", CryptoManager.getInstance().crypt(AccountUtils.getAccount(_mActivity), 1, null));
        params.put("channel", AppConfig.getInstance().channel);
        params.put("newBankFlag", newBankFlag);
        if (merchInfoPresenter != null) {
            merchInfoPresenter.queryMerchInfo(params, MerchInfo.class, false);
        }
    }

    @Override
    public void showMerchInfo(MerchInfo merchinfo) {
        // A null response returns early, leaving merchInfoLoaded unchanged so payment stays
        // blocked if no earlier response succeeded.
        if (merchinfo == null) {
            return;
        }
        String name = merchinfo.getName();
        String bankName = merchinfo.getBankName();
        String bankCardNo = merchinfo.getCardNum();
        String bankBranchName = merchinfo.getSubBranchName();
        String bankBranchNo = merchinfo.getSubBankCode();
        String certNo = merchinfo.getCertNo();
        String shopName = merchinfo.getShopName();
        //解密
        name = CryptoManager.getInstance().crypt(name,0,null);
        bankName = CryptoManager.getInstance().crypt(bankName,0,null);
        bankCardNo = CryptoManager.getInstance().crypt(bankCardNo,0,null);
        bankBranchName = CryptoManager.getInstance().crypt(bankBranchName,0,null);
        certNo = CryptoManager.getInstance().crypt(certNo,0,null);
        shopName = CryptoManager.getInstance().crypt(shopName,0,null);
        merchinfo.setName(name);
        merchinfo.setBankName(bankName);
        merchinfo.setCardNum(bankCardNo);
        merchinfo.setSubBranchName(bankBranchName);
        merchinfo.setSubBankCode(bankBranchNo);
        //账户名称
        AccountUtils.setUsername(_mActivity,name);
        //账户状态
        AccountUtils.setStatus(_mActivity, AccountUtils.parseAccountStatus(merchinfo.getStatus()));
        //保存手机号
        String phone = CryptoManager.getInstance().crypt(merchinfo.getPhone(), 0, null);
        AccountUtils.setPhone(_mActivity, phone);
        //身份证号
        AccountUtils.setUsercertNo(_mActivity, certNo);
        //商户名称
        AccountUtils.setShopName(_mActivity, shopName);
        merchInfoLoaded = true;
    }

    @Override
    public void showError(MidaRioException error) {
        // Failure is only logged, so merchInfoLoaded stays as it was and pay attempts keep
        // returning silently if it is still false.
        Logger.e("ssx", "查询资质信息失败:" + error.errMessage);
    }

    @Override
    public void onPayUrlSent() {
        // Called after the SMS request succeeds; the dialog and inputs were already cleared when
        // the request was sent.
        DialogUtils.showToast(_mActivity, "发送短信成功");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay;
    }

    @Override
    public void showPaymentScenario(PaymentScenario paymentScenario) {
        // The scene code is decrypted with mode 0 and then switches the pay-type widgets: "00"
        // hides the whole block, "01" shows and checks only union pay, "10" shows and checks only
        // face pay, "11" shows both with the label, and any other value shows face pay alone
        // without checking it. Checking a radio fires the group listener, which updates payType
        // and scrolls down.
        String paymentScene = paymentScenario.getPaymentScene();
        paymentScene = CryptoManager.getInstance().crypt(paymentScene,0,null);
        Logger.debug("ssx", "paymentScene:" + paymentScene);
        if ("00".equals(paymentScene)) {
            allPayLayout.setVisibility(View.GONE);
            facePayRadio.setVisibility(View.GONE);
            unionPayRadio.setVisibility(View.GONE);
        } else if ("01".equals(paymentScene)) {
            allPayLayout.setVisibility(View.VISIBLE);
            paymentText.setVisibility(View.GONE);
            facePayRadio.setVisibility(View.GONE);
            unionPayRadio.setVisibility(View.VISIBLE);
            unionPayRadio.setChecked(true);
        } else if ("10".equals(paymentScene)) {
            allPayLayout.setVisibility(View.VISIBLE);
            paymentText.setVisibility(View.GONE);
            facePayRadio.setVisibility(View.VISIBLE);
            unionPayRadio.setVisibility(View.GONE);
            facePayRadio.setChecked(true);
        } else if ("11".equals(paymentScene)) {
            allPayLayout.setVisibility(View.VISIBLE);
            paymentText.setVisibility(View.VISIBLE);
            facePayRadio.setVisibility(View.VISIBLE);
            unionPayRadio.setVisibility(View.VISIBLE);
            //设置item宽高比例
            DateUtils.setItemRatio(payTypeGroup, 20, 0.6774f);
        } else {
            allPayLayout.setVisibility(View.VISIBLE);
            paymentText.setVisibility(View.GONE);
            facePayRadio.setVisibility(View.VISIBLE);
            unionPayRadio.setVisibility(View.GONE);
        }
    }

    /**
     * 查询支付场景
     */
    private void queryPaymentScenario() {
        // The answer arrives in showPaymentScenario, which shows or hides the pay-type radios.
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", AppConfig.getInstance().version);
        params.put("platform", "ANDROID");
        params.put("channel", AppConfig.getInstance().channel);
        if (homePresenter != null) {
            homePresenter.loadPaymentScenario(params, false);
        }
    }

    @Override
    public void onSupportVisible() {
        // Runs on every return to this screen, so the header time, the limits, the scene and the
        // merchant data are all re-fetched each time; order matters only in that fillMerchantInfo
        // reads values stored by the previous merchant-info response.
        super.onSupportVisible();
        //商户信息填充--每次可见时刷新
        fillMerchantInfo();
        //查询最低交易限额
        queryLowestAmount();
        //查询支付场景
        queryPaymentScenario();
        //查询资质有效期--已上传资质才调用过期接口
        if (AccountUtils.getAccountStatus(_mActivity) != AccountUtils.AccountStatus.NOUPLOAD) {
            queryCertNoExpiry();
        }
        //查询商户信息
        queryMerchInfo();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The WeChat app id comes from application metadata and is registered before any share;
        // the presenters are created here, so queries issued earlier are skipped by their null
        // checks.
        String appId = NoCardPayApplication.getMetaData("wxAppId");
        wxApi = WXAPIFactory.createWXAPI(_mActivity, null, true);
        wxApi.registerApp(appId);
        payReq = new PayReqBean();
        homePresenter = new HomePresenter();
        homePresenter.setView(this);
        homePresenter.setBannerView(this);
        certPresenter = new QualificationPresenter2(this);
        merchInfoPresenter = new LotteryPresenter(_mActivity);
        merchInfoPresenter.setMerchantView(this);
        // Registers for unread-notice updates; onDestroy removes the listener again.
        LoadingManager.getInstance().addListener(this);
        //未上传资质
        if (AccountUtils.AccountStatus.NOUPLOAD == AccountUtils.getAccountStatus(_mActivity)) {
            ((MainFragment) getParentFragment()).start(LoginSuccessNouploadQuaFragment.newInstance());
            return;
        }
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                // requestCode区分不同的操作
                if (requestCode == 1009) {
                    //权限通过,打开银行卡提交界面
                    ((MainFragment) getParentFragment()).start(ShowHTMLFragment.newInstance(getString(R.string.card_reupload_title), NoCardPayConfig.expiredUrl + "merchantCode=" + AccountUtils.getMerchantCode(_mActivity)));
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // 当用户选择“不再提示”的时候, 再次使用requestPermission()方法并不会产生效果, 需要用户到应用的设置界面手动开启.
                if (AndPermission.hasAlwaysDeniedPermission(_mActivity, deniedPermissions)) {
                    AndPermission.defaultSettingDialog(PayFragment.this, 300).show();
                }
            }
        };
        // Loads the stored reminder flag so checkGestureRemind reads its persisted value.
        AppConfig.getInstance().load("GESTURE_PWD_SETTING_REMIND_TIPS_HOME_VIEW");
        checkGestureRemind();
        queryBanners();
    }

    public void queryBanners() {
        // Banner query for tab "01"; results come back through showBanner or showBannerError.
        HashMap<String, Object> map = new HashMap<>();
        map.put("clientChannel", AppConfig.getInstance().clientChannel);
        map.put("channel", AppConfig.getInstance().channel);
        map.put("showTab", "01");
        homePresenter.loadBanner(map);
    }

    private void checkGestureRemind() {
        //已上传资质，且未设置手势密码时提醒
        if (AccountUtils.getAccountStatus(_mActivity) != AccountUtils.AccountStatus.NOUPLOAD && TextUtils.isEmpty(AppConfig.getInstance().getString("KEY_GESTURE_PWD")) && NoCardPayConfig.isDebug && (Boolean) AppConfig.getInstance().get("GESTURE_PWD_SETTING_REMIND_TIPS_HOME_VIEW", true)) {
            showGestureTip();
        }
    }

    private void showGestureTip() {
        // The flag is cleared before the dialog opens, so the reminder is offered once no matter
        // which button is pressed.
        AppConfig.getInstance().put("GESTURE_PWD_SETTING_REMIND_TIPS_HOME_VIEW", false);
        DialogUtils.showConfirm(this._mActivity, this._mActivity.getString(R.string.tip), this._mActivity.getString(R.string.home_setting_gesture_pwd_tips), this._mActivity.getString(R.string.home_setting_gesture_pwd_tips_setting), (dialog, which) -> {
            dialog.dismiss();
            ((MainFragment) getParentFragment()).start(GestureLockSettingFragment.newInstance());
        }, this._mActivity.getString(R.string.home_setting_gesture_pwd_tips_ikonew), (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void initListeners() {
        // Opens bill history, notices, or the pay fragment that matches payType; the pay fragment
        // is built from the current payReq before navigateToPay runs its checks.
        leftButton.setOnClickListener(v -> ((MainFragment) getParentFragment()).start(BillFragment.newInstance(true)));
        rightIcon.setOnClickListener(v -> startActivity(new Intent(_mActivity, NoticeActivity.class)));
        payButton.setOnClickListener(v -> {
            if (payType == PayType.UNION_PAY) {
                navigateToPay(UnionPayFragment.newInstance(payReq), PayType.UNION_PAY);
            } else {
                navigateToPay(FacePayFragment.newInstance(payReq), PayType.FACE_PAY);
            }
        });
        payTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Scrolls to the bottom so the pay button stays in view; a checked id other than the
            // two radios leaves payType unchanged.
            scrollRoot.fullScroll(View.FOCUS_DOWN);
            if (checkedId == R.id.rb_dangmianfu) {
                payType = PayType.UNION_PAY;
            } else if (checkedId == R.id.rb_face) {
                payType = PayType.FACE_PAY;
            }
        });
    }

    /**
     * Runs the checks in order (qualification, account status, amount, merchant info loaded) and
     * stops at the first failure, each showing its own dialog except the silent merchant-info
     * check. It then completes payReq with remark, channels, type and the amount in cents, for
     * example 12.34 becoming 1234, before starting the fragment and clearing the inputs.
     */
    private void navigateToPay(ISupportFragment fragment, PayType payType) {
        hideSoftInput();
        // 资质提交检查
        if (checkQualificationSubmitted()) return;
        // 账户状态检查
        if (checkAccountSuccess()) return;
        if (validateAmount(payType, R.string.dialog_title, R.string.input_amount, R.string.min_no_card_pay_alert))
            return;
        if (!merchInfoLoaded) {
            return;
        }
        String remark = remarkEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            payReq.setOrderRemark(remark);
        }
        payReq.setChannel(AppConfig.getInstance().channel);
        payReq.setClientChannel(AppConfig.getInstance().clientChannel);
        payReq.setPayType(payType);
        payReq.setAmount(MoneyUtils.multiply(amount, 100));
        ((MainFragment) getParentFragment()).start(fragment);
        clearInputs();
    }

    private boolean checkQualificationSubmitted() {
        // Returns true to stop the caller, offering a dialog whose confirm button opens ID card
        // upload.
        if (AccountUtils.getAccountStatus(this._mActivity) == AccountUtils.AccountStatus.NOUPLOAD) {
            DialogUtils.showConfirm(this._mActivity, this._mActivity.getString(R.string.dialog_title),
                    this._mActivity.getString(R.string.no_submit_qualification),
                    this._mActivity.getString(R.string.dialog_cancel),
                    (dialog, which) -> dialog.dismiss(),
                    this._mActivity.getString(R.string.dialog_ok),
                    (dialog, which) -> ((MainFragment) getParentFragment()).start(IDCardFrontFragment.newInstance()));
            return true;
        }
        return false;
    }

    private boolean checkAccountSuccess() {
        // Any status other than SUCCESS blocks payment with a non-cancelable alert and returns
        // true.
        if (AccountUtils.getAccountStatus(this._mActivity) != AccountUtils.AccountStatus.SUCCESS) {
            DialogUtils.showAlert(this._mActivity, this._mActivity.getString(R.string.dialog_title), this._mActivity.getString(R.string.cannotpay), false);
            return true;
        }
        return false;
    }

    private boolean validateAmount(PayType payType, int titleRes, int msgRes, int alertRes) {
        // Returns true when the amount is unusable. An empty field shows an alert; otherwise the
        // text is parsed into amount and compared in cents with the minimum for the given type.
        // Example with no transferLimit: "9.5" gives 950, which is below 1000, so a toast shows
        // 10.0 and the caller stops.
        String amountString = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amountString)) {
            DialogUtils.showAlert(this._mActivity, this._mActivity.getString(titleRes), this._mActivity.getString(msgRes), false);
            return true;
        }
        amount = Double.valueOf(amountString);
        double requiredMin = minAmount;
        if (transferLimit != null) {
            // Only union and face pay have per-type limits; share types keep minAmount even when
            // transferLimit has arrived.
            if (payType == PayType.UNION_PAY) {
                requiredMin = transferLimit.getUnionPayOnlineAmount();
            } else if (payType == PayType.FACE_PAY) {
                requiredMin = transferLimit.getFacePayAmount();
            }
        }
        if (MoneyUtils.multiply(amount, 100) < requiredMin) {
            Toast.makeText(this._mActivity, this._mActivity.getString(alertRes, requiredMin / 100.0), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void clearInputs() {
        // Empties both fields and swaps in a new PayReqBean, so the next payment starts without
        // the previous remark, type or amount.
        amountEdit.setText("");
        remarkEdit.setText("");
        payReq = new PayReqBean();
    }

    private void requestSharePayUrl(PayType shareType) {
        // Checks qualification and amount only, without the account-status and merchant-info
        // checks that navigateToPay applies. payType is set first because showPayUrl later
        // branches on it. The amount is sent as whole cents, so 12.34 becomes "1234" before
        // encryption, and the share type is sent as its enum ordinal.
        hideSoftInput();
        // 资质提交检查
        if (checkQualificationSubmitted()) return;
        Logger.debug("ssx", "------------------start getSharePayUrl shareType=" + shareType.ordinal());
        this.payType = shareType;
        HashMap<String, Object> map = new HashMap<>();
        if (validateAmount(shareType, R.string.dialog_title, R.string.input_amount, R.string.min_no_card_pay_alert))
            return;
        String remark = remarkEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            map.put("orderRemark", remark);
        }
        map.put("location", AppConfig.getInstance().getString("location"));
        Logger.debug("ssx", "amount:" + MoneyUtils.multiply(amount, 100));
        map.put("amount", CryptoManager.getInstance().crypt(String.valueOf(Double.valueOf(MoneyUtils.multiply(amount, 100)).intValue()), 1, null));
        map.put("clientChannel", AppConfig.getInstance().clientChannel);
        map.put("channel", AppConfig.getInstance().channel);
        map.put("clientVersion", "v" + AppConfig.getInstance().version);
        map.put("merchantCode", CryptoManager.getInstance().crypt(AccountUtils.getMerchantCode(_mActivity), 1, null));
        map.put("sharePayType", shareType.ordinal());
        homePresenter.loadShareUrl(map, true);
    }

    private void initBanner() {
        //设置图片加载器
        banner.setImageLoader(new PicassoImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(1500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(position -> {
            if (!bannerList.isEmpty()) {
                BannerBean.ListBean listBean = bannerList.get(position);
                if (listBean != null && (BaseProtocolKey.oneValue.equals(listBean.getBannerLinkType()) || BaseProtocolKey.zeroValue.equals(listBean.getBannerLinkType()))) {
                    String title = listBean.getLinkTitle() == null ? "" : listBean.getLinkTitle();
                    String url = listBean.getBannerLink();
                    if ((!TextUtils.isEmpty(url)) || (!TextUtils.isEmpty(title))) {
                        ((MainFragment) getParentFragment()).start(ShowHTMLFragment.newInstance(title, url));
                    }
                }
            }
        });
    }

    @Override
    public void showBanner(BannerBean bannerBean) {
        // An empty list leaves the banner unstarted, and start is called only after the image list
        // is set.
        bannerList = bannerBean.getList();
        if (!bannerList.isEmpty()) {
            //设置图片集合
            banner.setImages(bannerList);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    @Override
    public void showBannerError(MidaRioException error) {
        // Banner failures are only logged; the banner stays as it was.
        Logger.e("ssx", error.errMessage + "[" + error.errMessage + "]");
    }

    @Override
    public void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(_mActivity.getResources().getString(R.string.home));
        leftButton = rootView.findViewById(R.id.iv_left);
        rightIcon = rootView.findViewById(R.id.iv_right);
        scrollRoot = rootView.findViewById(R.id.ns_root);
        accountText = rootView.findViewById(R.id.tv_account);
        transTimeText = rootView.findViewById(R.id.tv_trans_time);
        shopNameText = rootView.findViewById(R.id.tv_shopname);
        amountEdit = rootView.findViewById(R.id.et_amount);
        remarkEdit = rootView.findViewById(R.id.et_orderRemark);
        payTypeGroup = rootView.findViewById(R.id.rg_pay);
        payButton = rootView.findViewById(R.id.btn_pay);
        //设置item宽高比例
        DateUtils.setItemRatio(payTypeGroup, 20, 0.6774f);
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
        amountEdit.requestFocus();
        //轮播图
        banner = rootView.findViewById(R.id.banner);
        initBanner();
        allPayLayout = rootView.findViewById(R.id.ll_allpay);
        paymentText = rootView.findViewById(R.id.tv_payment);
        facePayRadio = rootView.findViewById(R.id.rb_face);
        unionPayRadio = rootView.findViewById(R.id.rb_dangmianfu);

        permissionHelper = new PermissionHelper(_mActivity);
    }


    /**
     * Shows the stored merchant code (left unchanged when empty) and shop name, stamps the current
     * time, and copies the same values into payReq so the next payment carries them.
     */
    private void fillMerchantInfo() {
        //账户名称
        String shopName = AccountUtils.getShopName(_mActivity);
        //商户号
        String merCode = AccountUtils.getMerchantCode(_mActivity);
        if (!TextUtils.isEmpty(merCode)) {
            accountText.setText(merCode);
        }
        shopNameText.setText(DateUtils.formatText(shopName));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        transTimeText.setText(formatter.format(new Date()));
        payReq.setShopname(DateUtils.formatText(shopName));
        payReq.setMerchantCode(AccountUtils.getMerchantCode(_mActivity));
        payReq.setTransTime(formatter.format(new Date()));
        payReq.setMerchantCode(merCode);
    }

    @Override
    public void showPayUrl(String encryptedPayUrl) {//获取支付链接成功
        Logger.debug("ssx", "----------------------end getSharePayUrl ");
        String payUrl = CryptoManager.getInstance().crypt(encryptedPayUrl, 0, null);
        if (!TextUtils.isEmpty(payUrl) && !TextUtils.isEmpty(encryptedPayUrl)) {
            if (PayType.QRCODE_PAY == payType) {
                clearInputs();
                ((MainFragment) getParentFragment()).start(ShowQrCodeFragment.newInstance(payUrl));
            } else if (PayType.PHONE_PAY == payType) {
                View dialogView = this._mActivity.getLayoutInflater().inflate(R.layout.dialog_phone, null);
                ImageView closeView = dialogView.findViewById(R.id.btn_close);
                AppCompatEditText phoneEdit = dialogView.findViewById(R.id.et_phone);
                Button btnSend = dialogView.findViewById(R.id.btn_send_msg);

                AppCompatEditText edImageCode = dialogView.findViewById(R.id.et_image_code);
                VerificationCodeView imageCode = dialogView.findViewById(R.id.image_code);
                ProgressBar pbLoading = dialogView.findViewById(R.id.pb_loading);
                // The spinner is hidden and the code view shown only when the code view already
                // holds a code.
                if (!TextUtils.isEmpty(imageCode.getCodeString())) {
                    pbLoading.setVisibility(View.INVISIBLE);
                    imageCode.setVisibility(View.VISIBLE);
                }
                //设置”点击重新获取”监听
                imageCode.setOnClickListener(v -> {
                    pbLoading.setVisibility(View.VISIBLE);
                    imageCode.setVisibility(View.INVISIBLE);
                    imageCode.setCode(VerificationCodeView.createCode(4));
                    pbLoading.setVisibility(View.INVISIBLE);
                    imageCode.setVisibility(View.VISIBLE);
                });
                // Checks, in order, a non-empty phone, a valid phone format, a non-empty image
                // code and a matching image code; only then is the encrypted phone with the plain
                // pay URL sent, the dialog dismissed and the inputs cleared.
                btnSend.setOnClickListener(v -> {
                    String phoneNo = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNo)) {
                        DialogUtils.showToast(this._mActivity, this._mActivity.getString(R.string.hint_no_card_pay_please_input_phone_no));
                        return;
                    }
                    boolean isRight = DateUtils.isPhoneNumber(phoneNo);
                    if (!isRight) {
                        DialogUtils.showToast(this._mActivity, this._mActivity.getString(R.string.input_right_phone_tip));
                        return;
                    }
                    String imgCode = edImageCode.getText().toString();
                    if (TextUtils.isEmpty(imgCode)) {
                        DialogUtils.showToast(this._mActivity, "请输入图形验证码!");
                        return;
                    }
                    if (!imageCode.checkCode(imgCode)) {
                        DialogUtils.showToast(this._mActivity, "请输入正确图形验证码!");
                        return;
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("mobile", CryptoManager.getInstance().crypt(phoneNo, 1, null));
                    params.put("payUrl", payUrl);
                    homePresenter.sendPayUrl(params, false);
                    if (phoneDialog != null) {
                        phoneDialog.dismiss();
                    }
                    // The inputs are cleared as soon as the request is sent. Success is reported
                    // later through onPayUrlSent.
                    clearInputs();
                });
                closeView.setOnClickListener(v -> {
                    if (phoneDialog != null) {
                        phoneDialog.dismiss();
                    }
                });
                // Non-cancelable, so back or an outside tap cannot close it; only the close and
                // send buttons dismiss it.
                phoneDialog = new AlertDialog.Builder(this._mActivity).create();
                phoneDialog.setView(dialogView);
                phoneDialog.setCancelable(false);
                phoneDialog.show();
            } else if (PayType.WX_PAY == payType) {
                if (shareToWeChat(payUrl)) {
                    clearInputs();
                }
            }
        } else {
            DialogUtils.showAlert(this._mActivity, this._mActivity.getString(R.string.dialog_title), this._mActivity.getString(R.string.error_payurl), false);
        }
    }

    @Override
    public void onUnreadNoticesChanged(boolean hasUnread) {
        // The notice icon badge shows 1 while there are unread notices and 0 otherwise.
        if (hasUnread) {
            rightIcon.setNum(1);
        } else {
            rightIcon.setNum(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        banner.stopAutoPlay();
        LoadingManager.getInstance().removeListener(this);
    }

    private void openCardReupload() {
        // Missing permissions are requested with code 1009, and the callback opens the same page
        // once they are granted; otherwise the page opens directly with the merchant code appended
        // to the configured URL.
        if (!permissionHelper.hasPermissions(permissions)) {
            permissionHelper.requestPermissions(1009, permissionCallback, permissions);
        } else {
            //权限已具备，打开银行卡提交界面
            ((MainFragment) getParentFragment()).start(ShowHTMLFragment.newInstance(getString(R.string.card_reupload_title), NoCardPayConfig.expiredUrl + "merchantCode=" + AccountUtils.getMerchantCode(_mActivity)));
        }
    }

    @Override
    public void showCertExpiry(QueryCertNoExporyBean queryCertNoExporyBean) {
        // Saves the status for other screens, then prompts only for "01" or "03" and only while
        // remindCount is 0; a null activity skips the prompt without counting, so a later response
        // can still show it.
        Logger.info("lfp", "queryCertNoSuccess::queryCertNoExporyBean=" + queryCertNoExporyBean.toString());
        String status = String.valueOf(queryCertNoExporyBean.getStatus());
        AccountUtils.setCertNoExporyFlag(this._mActivity, status);
        //已上传资质，则打开过期处理提醒
        if (this.remindCount == 0) {//只在第一次提醒
            if ("01".equals(status) || "03".equals(status)) {
                String remindMessage = queryCertNoExporyBean.getRemindMessage();
                Activity activity = this._mActivity;
                if (activity != null) {
                    DialogUtils.showConfirm(activity, activity.getString(R.string.tip),
                            remindMessage, activity.getString(R.string.mine_go4submit),
                            (dialog, which) -> {
                                dialog.dismiss();
                                //去提交
                                openCardReupload();
                            }, activity.getString(R.string.mine_ikonew),
                            (dialog, which) -> {
                                dialog.dismiss();
                            });
                    this.remindCount++;
                }
            }
        }
    }
}
