/*
 * Runs the card-entry step of a UnionPay payment. It shows the order from a PayReqBean and takes a
 * card number that is typed, scanned or picked from the history list, then passes it through a
 * chain of presenter calls and callbacks. The pay button validates the card and asks for its
 * signing state. onBankSign either shows an agreement web dialog or goes straight to
 * submitCardInfo, and a "1" code in onMessage leads to submitCardPay, whose transaction number
 * arrives in onUnionpayTn. A non-empty decrypted number opens UnionpayTypeActivity and an empty
 * one opens an encrypted web payment page; both outcomes come back through onActivityResult or
 * onFragmentResult. Card state is shared through cardNo, cardId, scannedCardNumber, photoUri and
 * hasCardPhoto, and location updates plus cached card images last from initData until onDestroy.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.bill.view.BillFragment;
import com.midario.nocardpay.baselibrary.cardrecognition.PreviewActivity;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.BankSign;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.HistoryBankCardListBean;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.UnionpayTNBean;
import com.midario.nocardpay.baselibrary.pay.unipay.view.activity.UnionpayTypeActivity;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.BankCardNoEditTextView;
import com.intsig.ccrengine.CCREngine;
import com.intsig.ccrengine.ISCardScanActivity;
import com.umeng.analytics.MobclickAgent;

import f.e.a.b.net.api.CryptoManager;
import app.ui.bankcard.BankCardDialog;
import app.ui.bankcard.BankCardSelectListener;
import app.base.photo.PhotoUploadManager;
import app.base.log.Logger;
import unipay.presenter.BankCardPresenter;
import unipay.presenter.UnionpayTNPresenter;
import app.base.pay.unipay.view.BankSignCallback;
import app.base.pay.unipay.view.HistoryCardCallback;
import app.base.pay.unipay.view.MessageCallback;
import app.base.pay.unipay.view.UnionpayTnCallback;
import app.base.pay.unipay.view.listener.UnionPayBankPermissionCallback;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.FileUtils;
import lib.core.common.base.util.MoneyUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 银联支付
 * </pre>
 */
public class UnionPayBankFragment extends BaseFragment implements BankCardSelectListener,
        MessageCallback, UnionpayTnCallback, BankSignCallback, HistoryCardCallback {

    /**
     * Default for scanMode. In startCardScan the value 1 selects PreviewActivity and 0 selects
     * ISCardScanActivity.
     */
    public final static int SCAN_TYPE_DEFAULT = 1;
    /**
     * Request code for the system camera capture started in openCamera. onActivityResult treats an
     * OK result under this code as a card photo taken and resubmits the payment.
     */
    public final static int REQUEST_CAMERA = 100;
    /**
     * Key passed to CryptoManager for every parameter encrypted into the web payment URL in
     * startOnlinePay, while presenter requests pass null as the key.
     */
    public final static String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    /**
     * Cache directory for the card photo from openCamera. Its path is handed to the web page, and
     * it is deleted when that page returns and again in onDestroy.
     */
    public static final String BANK_CARD_DIR = "bankcard";
    /**
     * Cache directory the scanner writes the trimmed card image to, deleted in onDestroy.
     */
    public static final String TRIMMED_CARD_DIR = "trimedcard";
    /**
     * Cache directory the scanner writes the original card image to, deleted in onDestroy.
     */
    public static final String ORIGINAL_CARD_DIR = "origianlcard";

    /**
     * Request code for UnionpayTypeActivity; its pay_result and result_data extras are read in
     * onActivityResult.
     */
    public static final int REQUEST_UNIONPAY = 168;
    /**
     * 是否签约
     * 00-已同意签约协议
     * 01-未同意签约协议
     */
    public String signAgreeFlag = "01";
    // 屏幕的宽度
    public static int screenWidth = -1;
    // 屏幕高度
    public static int screenHeight = -1;
    // 返回按钮
    public ImageButton backButton;

    // 实付金额
    public TextView amountText;
    // 商户号
    public TextView accountText;
    // 交易时间
    public TextView transTimeText;
    // 商户名称
    public TextView shopNameText;
    // 支付按钮
    public Button payButton;
    // 相机按钮
    public ImageButton cameraButton;
    // 历史卡按钮
    public ImageButton historyButton;
    // 备注信息
    public AppCompatEditText orderRemarkEdit;

    /**
     * Only 0 and 1 launch a scanner in startCardScan; any other value means a granted camera
     * permission starts nothing.
     */
    public int scanMode = SCAN_TYPE_DEFAULT;

    /**
     * Typed card number with spaces removed. validateCardNo fills it only while no history card is
     * chosen, and opening the history dialog resets it to "".
     */
    public String cardNo;

    /**
     * Id of the chosen history card. While it is non-empty, validateCardNo skips the text field
     * and every request sends the encrypted id.
     */
    public String cardId;
    // 卡号输入框
    public BankCardNoEditTextView cardNoEdit;

    /**
     * Request code for the card scanner activity; onActivityResult matches it to put the
     * recognised number into the field.
     */
    public int scanRequestCode = 33301;
    // 待处理的结果码
    public int pendingResultCode = 0;

    /**
     * 交易卡扫描记录结果
     */
    public String scannedCardNumber = null;
    /**
     * Set by openCamera. startOnlinePay passes the BANK_CARD_DIR photo path to the web page only
     * when this is non-null.
     */
    public Uri photoUri = null;
    /**
     * 是否拍照传照片
     */
    public boolean hasCardPhoto = false;


    /**
     * Order being paid, read from the arguments in initData. Its amount is divided by 100 for
     * display and sent as a truncated integer.
     */
    public PayReqBean payReq;
    // 权限帮助类
    public PermissionHelper permissionHelper;
    /**
     * Listener for the camera button's permission request. A grant under code 1009 starts the
     * scan, and permissions denied for good open the settings dialog.
     */
    public PermissionListener permissionCallback;

    /**
     * Started in initData, then stopped and released in onDestroy, so the two calls must stay
     * paired.
     */
    public PhotoUploadManager locationService;

    public BankCardPresenter bankCardPresenter;
    public UnionpayTNPresenter tradePresenter;
    /**
     * Replaced only when onHistoryCardList receives a non-empty list. The history button opens the
     * dialog only while this holds entries.
     */
    public List<HistoryBankCardListBean.ListBean> historyCardList = new ArrayList<>();

    /**
     * Stores the order under "payreqbean", the same key initData reads back.
     */
    public static UnionPayBankFragment newInstance(PayReqBean payReqBean) {
        Bundle args = new Bundle();
        //交易信息数据
        args.putParcelable("payreqbean", payReqBean);
        UnionPayBankFragment fragment = new UnionPayBankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 供权限回调调用的访问方法
    public static void launchCardScan(UnionPayBankFragment fragment) {
        fragment.startCardScan();
    }

    /**
     * Exposes the inherited hostActivity to callers outside the class, paired with launchCardScan.
     */
    public static SupportActivity getScanHost(UnionPayBankFragment fragment) {
        return fragment.hostActivity;
    }

    /**
     * Lets a caller holding this fragment, such as a permission callback built with it, reach the
     * private openCamera.
     */
    public static void launchCamera(UnionPayBankFragment fragment) {
        fragment.openCamera();
    }

    /**
     * Exposes hostActivity next to launchCamera for the same outside callers.
     */
    public static SupportActivity getCameraHost(UnionPayBankFragment fragment) {
        return fragment.hostActivity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unionpay_bank;
    }

    /**
     * Dereferences the view fields bound in initViews, so those must be set first. Each order
     * field is written only when it is non-empty, and a missing bundle or order leaves the
     * layout's defaults.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            payReq = bundle.getParcelable("payreqbean");
        }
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
                // The stored amount is divided by 100 for display, so 12345 becomes 123.45 before
                // DateUtils.formatAmount formats it.
                amountText.setText(DateUtils.formatAmount(MoneyUtils.divide(payReq.getAmount(), 100.0)));
            }
            if (!TextUtils.isEmpty(payReq.getOrderRemark())) {
                orderRemarkEdit.setText(payReq.getOrderRemark());
            }
        }

        // The helper is created before any click listener can call requestPermissions on it.
        permissionHelper = new PermissionHelper(hostActivity);
        locationService = ((NoCardPayApplication) hostActivity.getApplication()).getLocationService();
        // Location updates run from here until onDestroy stops and releases them.
        locationService.startLocation();
        locationService.requestLocation();

        permissionCallback = new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> permissions) {
                // 1009：相机权限请求码
                if (requestCode == 1009) {
                    startCardScan();
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> rejectedPermissions) {
                // Only permissions the user denied permanently open the settings dialog, with
                // request code 300; a plain denial does nothing.
                if (AndPermission.hasAlwaysDeniedPermission(hostActivity, rejectedPermissions)) {
                    AndPermission.defaultSettingDialog(UnionPayBankFragment.this, 300).show();
                }
            }
        };

        // One presenter serves three results, with this fragment registered as the four-elements
        // view, the bank signing view and the history card view.
        bankCardPresenter = new BankCardPresenter();
        bankCardPresenter.setFourElementsView(this);
        bankCardPresenter.setBankSignView(this);
        bankCardPresenter.setHistoryCardView(this);

        // Answers to getUnionPayTN come back through onUnionpayTn.
        tradePresenter = new UnionpayTNPresenter(this);
        // 查询历史卡列表
        queryHistoryCardList();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(view -> {
            pop();
        });
        // 点击相机
        cameraButton.setOnClickListener(view -> {
            // Camera click resets the pending code, then asks for the camera under code 1009,
            // which permissionCallback turns into startCardScan.
            pendingResultCode = 0;
            // Clears the old scan so that a failed new scan leaves no stale number for
            // startOnlinePay to pass on.
            resetScanState();
            permissionHelper.requestPermissions(1009,
                    permissionCallback, PermissionConstants.CAMERA_PERMISSIONS);
        });
        payButton.setOnClickListener(view -> {
            // Starts the payment chain: validate the card, then check its signing state, which is
            // answered in onBankSign.
            queryBankCardInfo();
        });
        // 点击历史卡按钮
        historyButton.setOnClickListener(view -> {
            // Emptying cardNo means a card picked from the dialog is sent by cardId alone, because
            // validateCardNo does not refill cardNo while cardId is set.
            cardNo = "";
            if (historyCardList.size() > 0) {
                BankCardDialog bankCardDialog = new BankCardDialog(getContext(), R.layout.bottom_dialog, historyCardList, this);
                bankCardDialog.show();
            } else {
                DialogUtils.showToast(hostActivity, "无历史卡信息");
            }
        });
        // 清除输入监听器
        cardNoEdit.setClearInputListener(() -> {
            Logger.info("ssx", "cardId:" + cardId);
            // 如果cardId不为空，则清除cardId
            if (!TextUtils.isEmpty(cardId)) {
                // Dropping cardId sends validation back to the typed number, and the field is
                // emptied so none of the history card's digits remain.
                cardId = "";
                cardNoEdit.setText("");
            }
        });
    }

    /**
     * Binds every view field used later. Screen size goes into the static fields that
     * showAgreementDialog uses to size its window; they hold -1 until this runs.
     */
    @Override
    public void initViews(View view) {
        backButton = view.findViewById(R.id.iv_left);
        backButton.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(hostActivity.getResources().getString(R.string.input_cardno));
        // 金额
        amountText = view.findViewById(R.id.tv_amount);
        // 商户号
        accountText = view.findViewById(R.id.tv_account);
        // 交易时间
        transTimeText = view.findViewById(R.id.tv_trans_time);
        // 商户名称
        shopNameText = view.findViewById(R.id.tv_shopname);
        // 备注信息
        orderRemarkEdit = view.findViewById(R.id.et_orderRemark);
        // 卡号输入框
        cardNoEdit = view.findViewById(R.id.no_card_pay_card_no);
        // 扫描按钮
        cameraButton = view.findViewById(R.id.no_card_pay_camera_btn);
        // 历史卡按钮
        historyButton = view.findViewById(R.id.btn_history);
        // 支付按钮
        payButton = view.findViewById(R.id.btn_pay);
        // 获取屏幕的宽度
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // 获取屏幕的高度
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBankCardSelected(HistoryBankCardListBean.ListBean selectedBankCard) {
        // A null selection is ignored and keeps any earlier choice.
        if (null != selectedBankCard) {
            Logger.info("ssx", "选择历史卡");
            cardNoEdit.setText("");
            // Setting cardId makes the number placed in the field count as a history card, so
            // later validation and requests use the id, not the digits.
            cardId = selectedBankCard.getCardId();
            String cardNumber = "";
            cardNumber = selectedBankCard.getCardNo();
            cardNoEdit.setText(cardNumber);
        }
    }

    @Override
    public void onHistoryCardList(HistoryBankCardListBean historyCardInfoList) {
        // A non-empty list shows the button and replaces historyCardList. An empty list hides the
        // button but keeps the previous list.
        List<HistoryBankCardListBean.ListBean> list = historyCardInfoList.getList();
        if (!list.isEmpty()) {
            historyButton.setVisibility(View.VISIBLE);
            historyCardList = list;
        } else {
            // 隐藏历史卡按钮
            historyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only "1" continues to submitCardPay. Any other non-empty code shows a dialog asking for a
     * photo of the card, and a null or empty code is ignored.
     */
    @Override
    public void onMessage(String resultCode) {
        if (!TextUtils.isEmpty(resultCode)) {
            if ("1".equals(resultCode)) {
                // 提交银行卡支付交易
                submitCardPay();
            } else {
                pendingResultCode = -1;
                DialogUtils.showCustomDialog(hostActivity, "交易卡拍照", LayoutInflater.from(hostActivity).inflate(R.layout.layout_agreement_content, null), false, null, getString(R.string.dialog_to_ocr), (dialog, which) -> {
                    DialogUtils.dismissDialog();
                    // The dialog is dismissed before camera permission is asked again under code
                    // 1009, this time through a callback that receives this fragment, matching the
                    // static launch accessors above.
                    permissionHelper.requestPermissions(1009, new UnionPayBankPermissionCallback(this), PermissionConstants.CAMERA_PERMISSIONS);
                });
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Request code 1 is the one startOnlinePay uses when it opens the web payment page.
        super.onFragmentResult(requestCode, resultCode, data);
        // 从支付网页返回：删除拍照文件并返回上一页
        if (1 == requestCode) {
            // The card photo is no longer needed once the web payment has returned, and the
            // fragment then closes.
            FileUtils.deleteCacheFile(hostActivity, BANK_CARD_DIR);
            pop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 识别银行卡
        if (requestCode == scanRequestCode) {
            // The field is re-enabled whatever the scanner returned.
            cardNoEdit.setEnabled(true);
            if (resultCode == Activity.RESULT_OK && data != null) {
                CCREngine.ResultData result = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
                if (result != null) {
                    // The recognised number is kept so startOnlinePay can pass it to the web page
                    // along with cardNo.
                    scannedCardNumber = result.getCardNumber();
                    cardNoEdit.setTextWithOutFocus(scannedCardNumber);
                } else {
                    Logger.warn("ssx", "result is null");
                }
            } else {
                // 清空输入框
                cardNoEdit.setTextWithOutFocus("");
                Logger.warn("isCCCard", "返回失败,未拍照");
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // 拍照分支
            Logger.info("lfp", "拍照返回");
            if (resultCode == Activity.RESULT_OK) {
                // Marks the photo as taken so startOnlinePay appends cardPhotoFlag=1. The whole
                // submission then runs again, starting with validation.
                hasCardPhoto = true;
                submitCardPay();
            } else {
                Logger.warn("lfp", "拍照失败");
            }
        } else if (requestCode == REQUEST_UNIONPAY) {
            // 验证银联支付成功之后的交易数据

            if (data == null) {
                // Without extras nothing is shown and no bill page opens.
                return;
            }
            String payResultMessage = "";
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String payResult = bundle.getString("pay_result");
                // "success", "fail" and "cancel" are compared ignoring case. Any other value
                // leaves the message empty, but the result dialog still shows.
                if (payResult.equalsIgnoreCase("success")) {
                    if (data.hasExtra("result_data")) {
                        String resultInfo = bundle.getString("result_data");
                        try {

                            // result_data is JSON holding "sign" and "data". Bad JSON or a missing
                            // key is only logged, and the success path still opens the bill page.
                            JSONObject resultJson = new JSONObject(resultInfo);
                            String sign = resultJson.getString("sign");
                            String dataOrg = resultJson.getString("data");
                            verifyPayResult(dataOrg, sign, NoCardPayConfig.payMode);
                        } catch (Exception e) {
                            Logger.error("ssx", "云闪付交易返回异常", e);
                        }

                    }
                    // 支付成功后，启动账单页
                    start(BillFragment.newInstance(false));
                    payResultMessage = "支付成功！";
                } else if (payResult.equalsIgnoreCase("fail")) {
                    // 支付失败后，启动账单页
                    start(BillFragment.newInstance(false));
                    payResultMessage = "支付失败！";
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    payResultMessage = "用户取消了支付";
                }
                DialogUtils.showMessageDialog(hostActivity, "支付结果", payResultMessage, false);
            }
        }
    }

    /**
     * 启动银行卡扫描程序
     */
    private void startCardScan() {
        // Both scanners get the same colours, orientation and cache image paths, and only
        // ISCardScanActivity also receives a tips text. Any exception, including a failure to
        // create the cache files, is logged and no scanner starts.
        try {
            String strImgTrimedFile = FileUtils.getCacheFile(hostActivity, TRIMMED_CARD_DIR).getAbsolutePath();
            String strImgOrignFile = FileUtils.getCacheFile(hostActivity, ORIGINAL_CARD_DIR).getAbsolutePath();

            if (scanMode == 0) {
                Intent intent = new Intent(hostActivity, ISCardScanActivity.class);
                intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);
                intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
                intent.putExtra("EXTRA_KEY_TIPS", hostActivity.getString(R.string.txt_putBankCard_inbox));
                intent.putExtra("EXTRA_KEY_ORIENTATION", "ORIENTATION_VERTICAL");
                intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", false);
                intent.putExtra("EXTRA_KEY_GET_TRIMED_IMG", strImgTrimedFile);
                intent.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", strImgOrignFile);
                intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_CCR_APP_KEY");
                startActivityForResult(intent, scanRequestCode);
            } else if (scanMode == 1) {
                Intent intent = new Intent(hostActivity, PreviewActivity.class);
                intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);
                intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
                intent.putExtra("EXTRA_KEY_ORIENTATION", "ORIENTATION_VERTICAL");
                intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", false);
                intent.putExtra("EXTRA_KEY_GET_TRIMED_IMG", strImgTrimedFile);
                intent.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", strImgOrignFile);
                intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_CCR_APP_KEY");
                startActivityForResult(intent, scanRequestCode);
            }
        } catch (Exception e) {
            Logger.error("ssx", "银行卡识别错误", e);
        }
    }

    @Override
    public void onDestroy() {
        // Removes every cached card image written by the scanner or the camera, and ends the
        // location updates started in initData.
        FileUtils.deleteCacheFile(hostActivity, ORIGINAL_CARD_DIR);
        FileUtils.deleteCacheFile(hostActivity, BANK_CARD_DIR);
        FileUtils.deleteCacheFile(hostActivity, TRIMMED_CARD_DIR);
        locationService.stopLocation();
        locationService.release();
        super.onDestroy();
    }

    /**
     * Validation comes first, so a bad number shows a dialog and nothing is sent. After a history
     * pick only cardId is present, because cardNo was emptied when the dialog opened.
     */
    private void queryBankCardInfo() {
        HashMap<String, Object> params = new HashMap<>();
        if (!validateCardNo()) {
            return;
        }
        if (!TextUtils.isEmpty(cardId)) {
            params.put("cardId", CryptoManager.getInstance().encrypt(cardId, 1, null));
        }
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", CryptoManager.getInstance().encrypt(cardNo, 1, null));
        }
        // The signing state comes back in onBankSign.
        bankCardPresenter.checkBankSign(params, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showAgreementDialog(String signUrl) {
        Dialog dialog = new Dialog(requireActivity(), R.style.dialog);
        LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.protocol_dialog, null);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = screenWidth - 120; // 宽度
            lp.height = screenHeight - 300; // 高度
            dialogWindow.setAttributes(lp);
        }

        WebView wvAgreement = inflate.findViewById(R.id.wv_agreement);
        CheckBox cbAgreement = inflate.findViewById(R.id.ck_agreement);
        Button btnOk = inflate.findViewById(R.id.ok);
        Button btnCancle = inflate.findViewById(R.id.cancle);

        // 开启JavaScript
        wvAgreement.getSettings().setJavaScriptEnabled(true);
        wvAgreement.setHorizontalScrollBarEnabled(true);
        wvAgreement.setVerticalScrollBarEnabled(true);
        wvAgreement.requestFocus();
        wvAgreement.loadUrl(signUrl);
        // The checkbox also records the choice in signAgreeFlag, "00" for agreed and "01" for not,
        // which startOnlinePay puts unencrypted into the URL.
        cbAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                signAgreeFlag = "00";
                btnOk.setEnabled(true);
            } else {
                signAgreeFlag = "01";
                btnOk.setEnabled(false);
            }
        });
        btnOk.setOnClickListener(view -> {
            dialog.dismiss();
            // OK submits the card only when the box is still checked at the moment of the click.
            if (cbAgreement.isChecked()) {
                this.submitCardInfo();
            }
        });
        btnCancle.setOnClickListener(view -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 验证订单信息正确性，目前不做校验，总是返回 true
     *
     * @param retData 网关返回的数据
     * @param sign    网关返回的数据生成的签名结果
     */
    private boolean verifyPayResult(String retData, String sign, String payMode) {
        return true;
    }

    /**
     * Returns true and shows a dialog when the stored address is empty or contains an uppercase E,
     * and both callers stop on true. The OK button reports the missing location to Umeng
     * analytics, and the other button opens the system location settings.
     */
    private boolean showLocationError(String Address) {
        if (TextUtils.isEmpty(Address) || Address.contains("E")) {
            DialogUtils.showConfirmDialog(hostActivity, hostActivity.getString(R.string.dialog_title), hostActivity.getString(R.string.message_alert_no_found_gps),
                    hostActivity.getString(R.string.dialog_ok), (dialog, which) -> {
                        locationService.dismissLocationError();
                        // Device brand and SDK level are added to the error report to tell devices
                        // apart.
                        MobclickAgent.reportError(hostActivity, "银联交易获取不到地理位置：" + Build.BRAND + "Android:" + Build.VERSION.SDK_INT);
                        dialog.dismiss();
                    }, hostActivity.getString(R.string.go_setting), (dialog, which) -> {
                        // 跳转到系统设置界面
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    });
            return true;
        }
        return false;
    }

    /**
     * When cardId is set, returns true without reading the field. Otherwise it strips spaces, so
     * "1234 5678 9012 3456" becomes "1234567890123456", stores the result in cardNo, and rejects
     * an empty or invalid number with a tip dialog.
     */
    private boolean validateCardNo() {
        // 验证银行卡号输入框不能为空
        if (TextUtils.isEmpty(cardId)) {
            cardNo = cardNoEdit.getText().toString();
            cardNo = cardNo.replace(" ", "");
            if (TextUtils.isEmpty(cardNo)) {
                // 提示“请输入完整卡号”
                DialogUtils.showMessageDialog(hostActivity, getString(R.string.tip),
                        getString(R.string.hint_bank_card), true);
                return false;
            }
            // 验证是否是正确的银行卡号
            if (!DateUtils.isValidBankCardNo(cardNo)) {
                // 提示“请输入正确的卡号”
                DialogUtils.showMessageDialog(hostActivity, getString(R.string.tip),
                        getString(R.string.hint_input_right_card_no_tip), true);
                return false;
            }
        }
        return true;
    }

    /**
     * 提交持卡人及银行卡信息进行校验
     */
    private void submitCardInfo() {
        // Sends the card together with the account holder's name and certificate number, all
        // encrypted. The "" + prefix turns a null name into the text "null". The amount is
        // truncated, so 12345.0 becomes "12345" and 99.9 becomes "99".
        HashMap<String, Object> params = new HashMap<>();
        if (!validateCardNo()) {
            return;
        }
        if (!TextUtils.isEmpty(cardId)) {
            params.put("cardId", CryptoManager.getInstance().encrypt(cardId, 1, null));
        }

        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", CryptoManager.getInstance().encrypt(cardNo, 1, null));
        }
        params.put("name", CryptoManager.getInstance().encrypt("" + AccountUtils.getUsername(hostActivity), 1, null));
        params.put("certNo", CryptoManager.getInstance().encrypt("" + AccountUtils.getUsercertNo(hostActivity), 1, null));
        params.put("amount", CryptoManager.getInstance().encrypt("" + Double.valueOf(payReq.getAmount()).intValue(), 1, null));
        params.put("clientChannel", AppConfig.getInstance().clientChannel);
        params.put("channel", AppConfig.getInstance().channel);
        // The answer goes to the four-elements view registered in initData.
        bankCardPresenter.checkFourElements(params, true);
    }

    /**
     * 查询历史银行卡列表
     */
    private void queryHistoryCardList() {
        // Sends only plain channel values and trade type "1"; the list arrives in
        // onHistoryCardList.
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);
        params.put("clientChannel", NoCardPayConfig.clientChannel);
        params.put("tradeType", "1");
        bankCardPresenter.getHistoryBankCardList(params, true);
    }

    /**
     * 提交银行卡支付交易
     */
    private void submitCardPay() {
        // Reached from onMessage with "1" and again after a photo is taken. The location check
        // runs after the card fields are added but before the rest, so no request leaves without
        // an address.
        HashMap<String, Object> params = new HashMap<>();
        if (!validateCardNo()) {
            return;
        }
        if (!TextUtils.isEmpty(cardId)) {
            params.put("cardId", CryptoManager.getInstance().encrypt(cardId, 1, null));
        }

        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", CryptoManager.getInstance().encrypt(cardNo, 1, null));
        }

        if (showLocationError(AppConfig.getInstance().getValue("address"))) {
            return;
        }
        params.put("merchantCode", CryptoManager.getInstance().encrypt(AccountUtils.getMerchantCode(hostActivity), 1, null));
        // Same truncation as in submitCardInfo: 12345.6 is sent as "12345".
        params.put("amount", CryptoManager.getInstance().encrypt("" + Double.valueOf(payReq.getAmount()).intValue(), 1, null));
        params.put("channel", CryptoManager.getInstance().encrypt(AppConfig.getInstance().channel, 1, null));
        params.put("location", CryptoManager.getInstance().encrypt(AppConfig.getInstance().getValue("location"), 1, null));
        params.put("address", CryptoManager.getInstance().encrypt(AppConfig.getInstance().getValue("address"), 1, null));
        params.put("clientChannel", CryptoManager.getInstance().encrypt(AppConfig.getInstance().clientChannel, 1, null));
        params.put("clientVersion", CryptoManager.getInstance().encrypt("v" + AppConfig.getInstance().version, 1, null));
        // The transaction number comes back in onUnionpayTn.
        tradePresenter.getUnionPayTN(params, true);
    }

    @Override
    public void onUnionpayTn(UnionpayTNBean unionpayTNBean) {
        // A null bean only shows a toast. Otherwise the encrypted TN is decrypted, and an empty
        // result falls back to the web payment page.
        if (unionpayTNBean == null) {
            DialogUtils.showToast(hostActivity, "数据异常");
        } else {
            String unionPayTN = CryptoManager.getInstance().decrypt(unionpayTNBean.getTn(), 0, null);
            if (TextUtils.isEmpty(unionPayTN)) {
                startOnlinePay();
            } else {
                Intent intent = new Intent(hostActivity, UnionpayTypeActivity.class);
                intent.putExtra("EXTRA_KEY_TN", unionPayTN);
                // UnionpayTypeActivity receives the raw amount, not the divided display value.
                intent.putExtra("EXTRA_KEY_UNIONPAY_AMT", payReq.getAmount());
                startActivityForResult(intent, REQUEST_UNIONPAY);
            }
        }
    }

    @Override
    public void onBankSign(BankSign bankSign) {
        // "1".equals also covers a null signFlag, which sends such cards straight to
        // submitCardInfo without the agreement dialog.
        String signFlag = bankSign.getSignFlag();
        String signUrl = bankSign.getSignUrl();
        // signFlag不为空并且等于1，显示银行协议弹窗
        if ("1".equals(signFlag)) {
            showAgreementDialog(signUrl);
        } else {
            submitCardInfo();
        }
    }

    /**
     * Validation and the location check run again because this is reached from onUnionpayTn, not
     * from a click.
     */
    private void startOnlinePay() {
        Logger.debug("ssx", "start onlinePay");
        // 验证卡号
        if (!validateCardNo()) {
            return;
        }
        String title = hostActivity.getString(R.string.no_card_pay);
        String merchantCode = AccountUtils.getMerchantCode(hostActivity);
        String address = AppConfig.getInstance().getValue("address");
        if (showLocationError(address)) {
            return;
        }
        String ammount = String.valueOf(Double.valueOf(payReq.getAmount()).intValue());
        String channel = AppConfig.getInstance().channel;
        String clientChannel = NoCardPayConfig.clientChannel;
        String lacation = AppConfig.getInstance().getValue("location");
        String clientVersion = "v" + AppConfig.getInstance().version;
        String url;
        if (NoCardPayConfig.allowEnvSwitch) {
            url = AppConfig.getInstance().transferUrl;
        } else {
            url = AppConfig.getInstance().transferUrl;
        }
        // If both cardId and cardNo are non-empty, cardNo wins because it is assigned later.
        String cardNoString = "";
        if (!TextUtils.isEmpty(cardId)) {
            cardNoString = "cardId=" + CryptoManager.getInstance().encrypt(cardId,
                    1, ENCRYPT_KEY);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            cardNoString = "cardNo=" + CryptoManager.getInstance().encrypt(cardNo,
                    1, ENCRYPT_KEY);
        }
        // The card parameter is appended to transferUrl with no separator before it. Every value
        // except signAgreeFlag is encrypted with ENCRYPT_KEY.
        String ulrString = url + cardNoString
                + "&merchantCode=" + CryptoManager.getInstance().encrypt(merchantCode,
                1, ENCRYPT_KEY) + "&amount=" + CryptoManager.getInstance().encrypt(ammount,
                1, ENCRYPT_KEY) + "&channel=" + CryptoManager.getInstance().encrypt(channel,
                1, ENCRYPT_KEY) + "&address=" + CryptoManager.getInstance().encrypt(address,
                1, ENCRYPT_KEY) + "&location=" + CryptoManager.getInstance().encrypt(lacation,
                1, ENCRYPT_KEY) + "&clientChannel=" + CryptoManager.getInstance().encrypt(clientChannel,
                1, ENCRYPT_KEY) + "&signAgreeFlag=" + signAgreeFlag
                + "&clientVersion=" + CryptoManager.getInstance().encrypt(clientVersion,
                1, ENCRYPT_KEY);
        if (!TextUtils.isEmpty(payReq.getOrderRemark())) {
            try {
                // Only the remark is URL-encoded as UTF-8, so "a b" becomes "a+b". An encoding
                // failure is printed and the remark is left out.
                ulrString = ulrString + "&orderRemark=" + URLEncoder.encode(payReq.getOrderRemark(), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (hasCardPhoto) {
            ulrString += "&cardPhotoFlag=1";
        }
        Logger.info("yl", "加密 url:" + ulrString);
        Double amount = payReq.getAmount();
        // Opens the web page with request code 1, which onFragmentResult handles. The photo path
        // is passed only after openCamera has set photoUri, and the scanned number may be null.
        startForResult(NoCardPayWebViewFragment.newInstance(title, amount, ulrString,
                photoUri == null ? "" : FileUtils.getCacheFile(hostActivity, BANK_CARD_DIR).getAbsolutePath(), scannedCardNumber, cardNo), 1);
    }

    /**
     * 清除上次扫描的卡号
     */
    private void resetScanState() {
        scannedCardNumber = null;
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        //调用摄像头
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断intent 是否可用
        if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
            //创建一个file ,这个file 用来保存拍摄的图片
            File photoFile = FileUtils.getCacheFile(hostActivity, BANK_CARD_DIR);
            // 配置URI
            photoUri = DateUtils.getUriForFile(hostActivity, photoFile);
            // photoUri points at the BANK_CARD_DIR cache file; once it is set, startOnlinePay
            // hands that file's path to the web page.
            Logger.info("ssx", "mPicUri:" + photoUri.toString());
            //指定图片输出地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Lets the camera app read the output URI. setFlags replaces any flags already on the
            // intent.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //调起系统相机
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }
}
