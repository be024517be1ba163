/*
 * Runs the face-verified payment confirmation screen: it fills in the order details and a fee
 * quote from the PayReqBean argument, and on a pay tap it requests camera and phone permissions
 * and asks the presenter for the face-verification switch. Switch "1" sends a status query and
 * then launches the liveness activity with a chosen action sequence; switch "2" fetches a biz
 * token and runs the SDK liveness flow in place. Both submission paths send a fresh random string,
 * encrypted, with the capture. showFaceVerif moves on to the card list only when the decrypted
 * status carries state "00" and echoes that same random. The presenter reports back through the
 * view interfaces this class implements, and payReqBean and randomStr are shared by those
 * callbacks.
 */
package com.midario.nocardpay.baselibrary.pay.facepay;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.model.PageForm;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.AbstractFaceFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.main.home.model.bean.RateBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceTokenBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceSwitch;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.umeng.analytics.MobclickAgent;

import f.e.a.b.net.api.CryptoManager;
import f.e.a.b.face.liveness.LivenessHelper;
import f.e.a.b.face.liveness.LivenessManager;
import app.pay.client.core.payment.face.presenter.FacePayPresenter;
import facepay.view.FaceTokenView;
import facepay.view.FaceVerifResultView;
import app.home.request.RateView;
import app.base.log.Logger;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import lib.core.common.base.util.MoneyUtils;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import f.e.a.b.u.view.FaceSwitchView;
import f.e.a.b.u.view.FaceVerifView;
import ui.widget.ScanLineDrawable;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;

public class FacePayFragment extends AbstractFaceFragment implements FaceVerifResultView,
        RateView, FaceSwitchView, FaceTokenView, FaceVerifView {

    public static final String TAG = "FacePayFragment";
    /**
     * The liveness activity is launched with this value plus one, so its request code is 10011.
     */
    public static final int FACE_REQUEST_CODE = 10010;
    public Button payButton;
    public FacePayPresenter presenter;
    public TextView amountText;
    public TextView rateText;
    public TextView feeText;
    public TextView totalAmountText;
    public TextView shopNameText;
    public TextView transTimeText;
    public TextView merchantCodeText;
    public LinearLayout rateLayout;
    public View lineView;
    public PayReqBean payReqBean;
    public AppCompatEditText orderRemarkEdit;
    //首次识别时，随机数
    public String randomStr;
    public PermissionHelper permissionHelper;
    public PermissionListener permissionCallback;
    /**
     * Taken from the singleton in initViews; showFaceToken and showFaceVerifResult both use it.
     */
    public LivenessManager faceSdk;

    /**
     * The bean is stored under the key "payreqbean", and initData reads it back with that same
     * key.
     */
    public static FacePayFragment newInstance(PayReqBean bean) {
        FacePayFragment faceFragment = new FacePayFragment();
        Bundle args = new Bundle();
        args.putParcelable("payreqbean", bean);
        faceFragment.setArguments(args);
        return faceFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_face_pay;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter is registered as every view role before any request is sent, so each
        // callback reaches this fragment.
        presenter = new FacePayPresenter(this);
        presenter.setBankCardListView(this);
        presenter.setRateView(this);
        presenter.setFaceTokenView(this);
        presenter.setFaceSwitchView(this);
        presenter.setFaceVerifView(this);
        // Writes to the text views bound in initViews, so initViews must already have run; when
        // the arguments or the bean are missing, the screen stays blank and no rate query is sent.
        Bundle args = getArguments();
        if (args != null) {
            payReqBean = args.getParcelable("payreqbean");
            if (payReqBean != null) {
                if (!TextUtils.isEmpty(payReqBean.getMerchantCode())) {
                    merchantCodeText.setText(payReqBean.getMerchantCode());
                }
                if (!TextUtils.isEmpty(payReqBean.getShopname())) {
                    shopNameText.setText(payReqBean.getShopname());
                }
                if (!TextUtils.isEmpty(payReqBean.getTransTime())) {
                    transTimeText.setText(payReqBean.getTransTime());
                }
                if (!TextUtils.isEmpty(String.valueOf(payReqBean.getAmount()))) {
                    // The amount is divided by 100 before formatting, so an amount of 1234 shows
                    // as ¥ followed by 12.34 in whatever form formatAmount gives.
                    SpannableStringBuilder builder = new SpannableStringBuilder("¥" + DateUtils.formatAmount(MoneyUtils.divide(payReqBean.getAmount(), 100.0)));
                    // The span covers only index 0 to 1, so just the "¥" sign is grayed.
                    ForegroundColorSpan graySpan = new ForegroundColorSpan(_mActivity.getResources().getColor(R.color.text_gray));
                    builder.setSpan(graySpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    amountText.setText(builder);
                }
                if (!TextUtils.isEmpty(payReqBean.getOrderRemark())) {
                    orderRemarkEdit.setText(payReqBean.getOrderRemark());
                }
                // The amount is truncated to a whole number before it is sent, so 1234.0 is sent
                // as "1234".
                queryRate(String.valueOf(Double.valueOf(payReqBean.getAmount()).intValue()));
            }
        }
        permissionHelper = new PermissionHelper(_mActivity);
        permissionCallback =
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> perms) {
                        // 1009 matches the request code used in initListeners, so only the
                        // pay-button permission request starts the face-switch fetch.
                        if (requestCode == 1009) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("clientChannel", AppConfig.getInstance().clientChannel);
                            if (presenter != null) {
                                presenter.fetchFaceSwitch(map, true);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> perms) {
                        // The settings dialog appears only when a permission is permanently
                        // denied; an ordinary denial just leaves the screen as it was.
                        if (AndPermission.hasAlwaysDeniedPermission(_mActivity, perms)) {
                            AndPermission.defaultSettingDialog(
                                    FacePayFragment.this, 300)
                                    .show();
                        }
                    }
                };
    }

    @Override
    public void initListeners() {
        // Each tap goes through the permission check first, and the face flow starts only from
        // permissionCallback.onSucceed.
        payButton.setOnClickListener(v -> permissionHelper.requestPermissions(1009, permissionCallback, PermissionConstants.MANIFEST_PERMISSIONS_CAMERA,
                PermissionConstants.MANIFEST_PERMISSIONS_PHONE));
    }

    /**
     * Used when the face switch is "1"; its answer is handled by showFaceVerifResult, which reads
     * the statuses "00" and "01".
     */
    private void queryFirstFaceVerifyStatus() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel", NoCardPayConfig.channel);
        presenter.checkIdNoVerify(map, true);
    }

    @Override
    public void showHistoryBankList(HistoryBankList bankList) {
        if (bankList != null) {
            ArrayList<HistoryBankList.CardInfo> cardList = bankList.getList();
            // The user name is copied into the shared bean before either follow-up screen receives
            // it.
            payReqBean.setUserName(AccountUtils.getUsername(_mActivity));
            if (cardList != null && cardList.size() > 0) {
                // A non-empty history goes to the bank-list screen; a null or empty list goes to
                // the add-card screen, tagged with the FACEPAY origin.
                startFragment(FacePayBankListFragment.newInstance(payReqBean, cardList));
            } else {
                startFragment(FacePayAddBankFragment.createWithPayRequest(payReqBean, PageForm.FACEPAY));
            }
        }
    }

    public String faceVerifySwitch;

    @Override
    public void showFaceSwitch(FaceSwitch faceSwitch) {
        faceVerifySwitch = faceSwitch.getFaceVerifySwitch();
        // The switch value is copied into payReqBean, so screens opened later can see which
        // liveness path was used.
        payReqBean.setFaceType(faceVerifySwitch);
        if ("1".equals(faceVerifySwitch)) {
            queryFirstFaceVerifyStatus();
        } else if ("2".equals(faceVerifySwitch)) {
            HashMap<String, Object> faceMap = new HashMap<>();
            faceMap.put("faceScene", "2");
            presenter.fetchFaceToken(faceMap, true);
        } else {
            // Any switch value other than "1" or "2", null included, stops the flow with a
            // configuration dialog.
            DialogUtils.showDialog(_mActivity, "活体检测失败,配置异常[-1]");
        }

    }

    @Override
    public void showFaceToken(FaceTokenBean faceTokenBean) {
        String token = faceTokenBean.getBizToken();
        // When the token is empty the callback does nothing, and the user gets no message.
        if (!TextUtils.isEmpty(token)) {
            faceSdk.startLiveness(_mActivity, token, DateUtils.getDeviceId(_mActivity), (status, code, msg, image) -> {
                // Only code 1000 counts as a finished capture; every other code is reported to
                // analytics and shown to the user together with the SDK's code and message.
                if (code == 1000) {
                    if (image != null && image.length() > 0) {
                        // 人脸识别
                        HashMap<String, String> map = new HashMap<>();
                        // A fresh 32-character hex string (a UUID without its dashes) replaces
                        // randomStr on every submission, so showFaceVerif always checks against
                        // the latest one.
                        randomStr = UUID.randomUUID().toString().replace("-", "");
                        map.put("faceScene", "2");
                        // Only the encrypted form of the random is sent; the plain value stays in
                        // randomStr so it can be compared with the server's echo.
                        map.put("faceRandom", CryptoManager.getInstance().encrypt(randomStr, 1, null));
                        LivenessHelper.submitLivenessData(presenter, image.getBytes(), map);
                    } else {
                        Logger.error("ssx","face人脸识别返回图片为空");
                        MobclickAgent.reportError(_mActivity,"FacePayFragment"+"face人脸识别返回图片为空："+ Build.BRAND+"Android:"+Build.VERSION.SDK_INT);
                        DialogUtils.showDialog(_mActivity, "人脸识别失败请重新检测[ES]");
                    }
                } else {
                    MobclickAgent.reportError(_mActivity,"FacePayFragment"+"SDK识别报错："+"{code:"+code+",msg:"+msg+"}"+ Build.BRAND+"Android:"+Build.VERSION.SDK_INT);
                    DialogUtils.showDialog(_mActivity, "人脸识别失败请重新检测" + "{\"errorCode\":" + code + ",\"errorMessage\":" + msg + "}");
                }
            });
        }
    }

    @Override
    public void initViews(View root) {
        setFragmentAnimator(new DefaultVerticalAnimator());
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        payButton = root.findViewById(R.id.btn_pay);
        merchantCodeText = root.findViewById(R.id.tv_account);
        transTimeText = root.findViewById(R.id.tv_trans_time);
        shopNameText = root.findViewById(R.id.tv_shopname);
        amountText = root.findViewById(R.id.tv_amount);
        rateText = root.findViewById(R.id.tv_rate);
        feeText = root.findViewById(R.id.tv_fee);
        totalAmountText = root.findViewById(R.id.tv_total_amount);
        rateLayout = root.findViewById(R.id.ll_rate);
        lineView = root.findViewById(R.id.view_line);
        orderRemarkEdit = root.findViewById(R.id.et_orderRemark);
        orderRemarkEdit.setFocusable(false);
        FrameLayout mFrameLayout = root.findViewById(R.id.frame_layout);
        mFrameLayout.setForeground(new ScanLineDrawable(_mActivity, 15));
        faceSdk = LivenessManager.getInstance();
    }

    @Override
    public void onFaceResult(byte[] image, String faceImageHex1, String faceImageHex2) {
        // Works like the token path's submission and likewise overwrites randomStr, so a later
        // showFaceVerif compares against this value.
        HashMap<String, String> map = new HashMap<>();
        //生成随机数
        randomStr = UUID.randomUUID().toString().replace("-", "");
        Logger.debug("ssx", "randomStr:" + randomStr);
        // Unlike the token path, this submission also carries the face image (hex).
        map.put(BaseProtocolKey.faceImageHex1Key, faceImageHex1);
        map.put("faceScene", "2");
        map.put("faceRandom", CryptoManager.getInstance().encrypt(randomStr, 1, null));
        LivenessHelper.submitLivenessData(presenter, image, map);
    }

    /**
     * The amount must be a whole-number string; the request carries payment scene "10" along with
     * the app channel.
     */
    public void queryRate(String amount) {
        HashMap<String, Object> rateMap = new HashMap<>();
        rateMap.put("channel", AppConfig.getInstance().channel);
        rateMap.put(BaseProtocolKey.paymentSceneKey, "10");
        rateMap.put("amount", amount);
        presenter.queryRate(rateMap, true);
    }

    /**
     * 随机选择一个活体动作
     */
    public int[] pickRandomIndexes() {
        // nextInt(3) yields 0, 1 or 2, which maps to 0, 1 or 3; for example index 2 gives the
        // one-element array {3}.
        int index = new Random().nextInt(3);
        return new int[]{new int[]{0, 1, 3}[index]};
    }

    @Override
    public void showRate(RateBean rateBean) {
        try {
            if (rateBean != null) {
                // All four quote fields arrive encrypted and are decrypted one by one; a null
                // result or a number that will not parse falls into the catch, which hides the
                // rate row.
                String feeIncrement = CryptoManager.getInstance().decrypt(rateBean.getFeeIncrement(), 0, null); // “手续费递增”
                String feeAmount = CryptoManager.getInstance().decrypt(rateBean.getFeeAmount(), 0, null); // “手续费”
                String actualAmount = CryptoManager.getInstance().decrypt(rateBean.getActualAmount(), 0, null); // “扣款金额”
                String feeRate = CryptoManager.getInstance().decrypt(rateBean.getFeeRate(), 0, null); //手续费率
                // A fee increment of "0" chooses the plain-rate string; any other value is divided
                // by 100 and shown next to the rate, so "50" becomes 0.5 before formatting.
                if (!feeIncrement.equals("0")) { //如果!=0显示费率递增
                    String fee = DateUtils.formatAmount(MoneyUtils.divide(Double.parseDouble(feeIncrement), 100.0));
                    rateText.setText(String.format(_mActivity.getString(R.string.tv_rate_increment), feeRate, fee));
                } else { //==0不显示
                    rateText.setText(String.format(_mActivity.getString(R.string.tv_rate_noincrement), feeRate));
                }
                // The fee and the charged total are also divided by 100, so a fee amount of "150"
                // is shown as 1.5 after formatting.
                feeText.setText(String.format(_mActivity.getString(R.string.free_amount), DateUtils.formatAmount(MoneyUtils.divide(Double.parseDouble(feeAmount), 100.0))));
                totalAmountText.setText(String.format(_mActivity.getString(R.string.actual_amount), DateUtils.formatAmount(MoneyUtils.divide(Double.parseDouble(actualAmount), 100.0))));
            } else {
                // A null quote hides the rate row and its divider, the same as a failed quote.
                rateLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        }catch(Exception e) {
        // A failed decrypt or parse never reaches the user; the rate section simply disappears.
        e.printStackTrace();
        rateLayout.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }
    }

    @Override
    public void onError(MidaRioException e) {
        // Only an error from the rate action is absorbed here by hiding the rate row; every other
        // error goes to the base handler.
        if ("getMerchRateAndActualAmount.do".equals(e.action)) {
            rateLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            super.onError(e);
        }
    }

    @Override
    public void showFaceVerif(FaceVerifBean faceVerifBean) {
        Logger.debug("ssx", "上传结果：" + faceVerifBean.toString());
        // The decrypted status is expected to look like "state-random", for example "00-" followed
        // by the 32-character random; when there is no dash, state stays empty and the mismatch
        // branch runs.
        String status = CryptoManager.getInstance().decrypt(faceVerifBean.getStatus(), 0, null);
        Logger.debug("ssx", "status：" + status);
        String state = "";
        String echoedRandom = "";
        if (!TextUtils.isEmpty(status)) {
            // Only the first two parts are read, so any further dash-separated parts are ignored.
            String[] split = status.split("-");
            if (split.length > 1) {
                state = split[0];
                echoedRandom = split[1];
            }
        }
        //判断状态为00且与随机数一致
        if ("00".equals(state) && randomStr.equals(echoedRandom)) {
            // The current time as a 14-digit yyyyMMddHHmmss string becomes the bean's token before
            // the card list is requested.
            String transToken = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
            Logger.info("ssx", "同名交易生成时间戳:" + transToken);
            if (transToken != null)
                payReqBean.setToken(transToken);
            Logger.info("ssx", "同名认证通过 获取银行卡列表");
            HashMap<String, Object> map = new HashMap<>();
            map.put("channel", NoCardPayConfig.channel);
            // The card list answer comes back through showHistoryBankList, which picks the next
            // screen.
            presenter.queryCardList(map, true);
        } else {
            Logger.info("ssx", "非同名认证开始 页面跳转FaceVerifyNotSameFragment");
            // A status other than "00", or a random that differs from the one sent, leads to the
            // separate not-same verification screen.
            startFragment(FaceVerifyNotSameFragment.newInstance(payReqBean));
        }
    }

    @Override
    public String getTitle() {
        return "交易确认";
    }

    /**
     * The one-action sequence used when the first-verification check returns "01".
     */
    public final int[] lowScoreIndexes = {0};

    @Override
    public void showFaceVerifResult(FaceVerifBean bean) {
        String status = CryptoManager.getInstance().decrypt(bean.getStatus(), 0, null);
        Logger.debug("ssx", "status:" + status);
        // "00" gets one action picked at random, "01" gets the fixed lowScoreIndexes, and any
        // other status reports an error and disables the pay button.
        if ("00".equals(status)) {
            faceSdk.setSequenceValue(pickRandomIndexes());
        } else if ("01".equals(status)) {
            faceSdk.setSequenceValue(lowScoreIndexes);
        } else {
            onError(new MidaRioException("检查是否首次人脸识别异常", bean.responseCode, bean.getMessage()));
            payButton.setEnabled(false);
            // Returning early here keeps the liveness activity from being launched after a failed
            // check.
            return;
        }
        // The liveness activity starts only after setSequenceValue has chosen the action sequence.
        faceSdk.launchLivenessActivity(this, FACE_REQUEST_CODE+1);
    }
}
