/*
 * Collects a payer's name and ID number for the payment in payReqBean, runs a liveness check,
 * submits the encrypted result, and then moves to a bank-card screen. A click on the next button
 * validates the input. It then either launches the single liveness activity, whose result returns
 * through onFaceResult, or requests a biz token, whose reply in showFaceToken starts liveness with
 * a callback. Both paths submit through LivenessHelper. showFaceVerif checks the decrypted status
 * and requests the card list, which showHistoryBankList uses to choose the next page. certNo,
 * userName and payReqBean are shared state that must be set before those callbacks run.
 */
package com.midario.nocardpay.baselibrary.pay.facepay;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.model.PageForm;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.AbstractFaceFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceTokenBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.QualificationEditView;
import com.umeng.analytics.MobclickAgent;

import app.base.log.Logger;
import f.e.a.b.u.view.FaceVerifView;
import f.e.a.b.face.liveness.LivenessHelper;
import f.e.a.b.face.liveness.LivenessManager;
import f.e.a.b.net.api.CryptoManager;
import app.pay.client.core.payment.face.presenter.FacePayPresenter;
import facepay.view.FaceTokenView;
import app.util.DateUtils;
import app.util.DialogUtils;
import lib.core.common.base.util.MoneyUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FaceVerifyNotSameFragment extends AbstractFaceFragment implements FaceTokenView, FaceVerifView {
    public static final String TAG = "FaceVerifyNotSameFragment";
    /**
     * Passed to the liveness manager as the sequence value just before the single-check activity
     * is launched; it holds one element, 0.
     */
    public final int[] livenessSequence = new int[]{0};
    public Button btnNext;
    public QualificationEditView certNoEdit;
    public QualificationEditView userNameEdit;
    public LivenessManager faceHelper;
    public FacePayPresenter presenter;
    /**
     * Regenerated for each submission as 32 hex characters: the 36-character UUID string with its
     * four dashes removed. It is sent encrypted as faceRandom.
     */
    public String randomStr;
    /**
     * Set only by the next-button click. onFaceResult and the showFaceToken callback both read it,
     * so they must run after a valid click.
     */
    public String certNo;
    public String userName;
    public PayReqBean payReqBean;
    /**
     * Copied from payReqBean in initViews. Only "1" and "2" choose a liveness path; null or any
     * other value shows a configuration error toast.
     */
    public String faceType;

    public static FaceVerifyNotSameFragment newInstance(PayReqBean payReqBean) {
        FaceVerifyNotSameFragment fragment = new FaceVerifyNotSameFragment();
        Bundle args = new Bundle();
        // The key "payreqbean" must match the one read back in initViews, or payReqBean stays
        // null.
        args.putParcelable("payreqbean", payReqBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_verify_not_same;
    }

    @Override
    public void initListeners() {

        btnNext.setOnClickListener(v -> {
            //获取姓名
            userName = userNameEdit.getText().toString();
            //判断姓名是否合法
            if (TextUtils.isEmpty(userName.trim()) || userName.length() > 20) {
                DialogUtils.showToast(_mActivity, getString(R.string.public_name_hint));
                return;
            }
            //获取身份证号
            certNo = certNoEdit.getText().toString();
            //判断身份证号是否合法
            try {
                // A non-null return means the number failed validation. A ParseException is
                // handled the same way, so either case shows the ID hint and stops the click.
                if (DateUtils.validateIdCard(certNo, false) != null) {
                    //身份证号码无效
                    DialogUtils.showToast(_mActivity, getString(R.string.public_ID_number_hint));
                    return;
                }
            } catch (ParseException e) {
                //身份证号码无效
                DialogUtils.showToast(_mActivity, getString(R.string.public_ID_number_hint));
                e.printStackTrace();
                return;
            }

            //根据活体验证的类型
            if ("1".equals(faceType)) {
                faceHelper.setSequenceValue(livenessSequence);
                faceHelper.launchLivenessActivity(this, REQUEST_CODE_FACE_SINGLE);
            } else if ("2".equals(faceType)) {
                HashMap<String, Object> params = new HashMap<>();
                // Name and ID number are encrypted before being placed in the map. faceScene "4"
                // is the same value both submission maps send.
                String encryptedCertNo = CryptoManager.getInstance().encrypt(certNo, 1, null);
                params.put("certNo", encryptedCertNo);
                String encryptedName = CryptoManager.getInstance().encrypt(userName, 1, null);
                params.put("realName", encryptedName);
                params.put("faceScene", "4");

                // The reply is expected in showFaceToken, since this fragment is registered as the
                // presenter's face-token view.
                presenter.fetchFaceToken(params, true);
            } else {
                DialogUtils.showToast(_mActivity, "活体检测失败,配置异常[-1]");
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        btnNext = rootView.findViewById(R.id.btn_next);
        TextView tvAccount = rootView.findViewById(R.id.tv_account);
        TextView tvTranTime = rootView.findViewById(R.id.tv_trans_time);
        TextView tvShopname = rootView.findViewById(R.id.tv_shopname);
        TextView tvAmount = rootView.findViewById(R.id.tv_amount);
        certNoEdit = rootView.findViewById(R.id.certNo);
        userNameEdit = rootView.findViewById(R.id.et_userName);
        AppCompatEditText editText = rootView.findViewById(R.id.et_orderRemark);
        // The remark field only shows the order remark from payReqBean and cannot take focus.
        editText.setFocusable(false);
        faceHelper = LivenessManager.getInstance();

        // The fragment registers itself as the presenter's bank-card-list, face-token and
        // face-verification view, so replies come back through those view methods.
        presenter = new FacePayPresenter();
        presenter.setBankCardListView(this);
        presenter.setFaceTokenView(this);
        presenter.setFaceVerifView(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            payReqBean = arguments.getParcelable("payreqbean");
            if (payReqBean != null) {
                if (!TextUtils.isEmpty(payReqBean.getMerchantCode())) {
                    tvAccount.setText(payReqBean.getMerchantCode());
                }
                if (!TextUtils.isEmpty(payReqBean.getShopname())) {
                    tvShopname.setText(payReqBean.getShopname());
                }
                if (!TextUtils.isEmpty(payReqBean.getTransTime())) {
                    tvTranTime.setText(payReqBean.getTransTime());
                }
                if (!TextUtils.isEmpty(String.valueOf(payReqBean.getAmount()))) {
                    // The amount is divided by 100 for display and prefixed with the yuan sign;
                    // for example, 12345 becomes 123.45 before formatting.
                    String money = "¥" + DateUtils.formatAmount(MoneyUtils.divide(payReqBean.getAmount(), 100.0));
                    SpannableStringBuilder moneySp = new SpannableStringBuilder(money);
                    // Greys only the character at index 0, the currency sign, and leaves the
                    // digits in the view's own colour.
                    moneySp.setSpan(new ForegroundColorSpan(_mActivity.getResources().getColor(R.color.text_gray)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvAmount.setText(moneySp);
                }
                if (!TextUtils.isEmpty(payReqBean.getOrderRemark())) {
                    editText.setText(payReqBean.getOrderRemark());
                }

                faceType = payReqBean.getFaceType();
            }
        }
    }

    /**
     * 人脸识别的结果
     */
    @Override
    public void onFaceResult(byte[] bytes, String faceImage, String faceImageOriginality) {
        Map<String, Object> map = new HashMap<>();
        randomStr = UUID.randomUUID().toString().replace("-", "");
        Logger.d("ssx", "randomStr:" + randomStr);

        String encryptedCertNo = CryptoManager.getInstance().encrypt(certNo, 1, null);
        map.put("certNo", encryptedCertNo);
        String realName = CryptoManager.getInstance().encrypt(userName, 1, null);
        map.put("realName", realName);
        // The amount is sent as a whole number: it is read as a double and truncated, so 1999.0 is
        // encrypted as "1999".
        Double aDouble = Double.valueOf(payReqBean.getAmount());
        int intValue = aDouble.intValue();
        String amount = CryptoManager.getInstance().encrypt(intValue + "", 1, null);
        map.put("amount", amount);
        // Only this path adds the face image under the protocol key. The token path sends the
        // result bytes without it.
        map.put(BaseProtocolKey.faceImageHex1Key, faceImage);
        map.put("faceScene", "4");

        String encrypt = CryptoManager.getInstance().encrypt(randomStr, 1, null);
        map.put("faceRandom", encrypt);
        LivenessHelper.submitLivenessData(presenter, bytes, map);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass teardown runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * A null model is ignored. The entered name is stored on payReqBean before either next page
     * starts, so both pages receive it.
     */
    @Override
    public void showHistoryBankList(HistoryBankList model) {
        if (model != null) {
            // 获取银行卡列表
            ArrayList cardInfos = model.getList();
            payReqBean.setUserName(userName);
            // A non-empty list goes to the card picker; a null or empty list goes straight to
            // adding a card.
            if (cardInfos != null && cardInfos.size() > 0) {
                Logger.d("ssx", "cardInfos:" + cardInfos.size());
                Logger.i("ssx", "跳转银行卡界面");
                start(FacePayBankListFragment.newInstance(payReqBean, cardInfos));
            } else {
                // 跳转添加银行卡
                Logger.i("ssx", "跳转添加银行卡界面");
                start(FacePayAddBankFragment.createWithPayRequest(payReqBean, PageForm.FACEPAY));
            }
        }
    }

    @Override
    public void showFaceVerif(FaceVerifBean faceVerifBean) {
        String status = faceVerifBean.getStatus();
        // The status arrives encrypted. A decrypted value starting with "00" counts as a pass. Any
        // other non-empty value shows the server message in a dialog whose OK pops this page. An
        // empty value does nothing.
        String response = CryptoManager.getInstance().decrypt(status, 0, null);
        if (!TextUtils.isEmpty(response)) {
            if (response.startsWith("00")) {
                Date date = new Date();
                // The pass time, formatted as yyyyMMddHHmmss, is stored as the request token
                // before the card list is requested.
                String transResultTime = DateUtils.formatDate(date, "yyyyMMddHHmmss");
                Logger.i("ssx", "非同名交易生成时间戳:" + transResultTime);
                if (transResultTime != null) {
                    payReqBean.setToken(transResultTime);
                }
                Logger.i("ssx", "非同名认证通过 获取银行卡列表");
                requestBankCardList();
            } else {
                DialogUtils.showConfirmDialog(_mActivity, getString(R.string.dialog_title),
                        faceVerifBean.getMessage(), false,
                        getString(R.string.dialog_ok), (dialog, which) -> pop());
            }
        }
    }

    /**
     * 获取银行卡列表
     */
    private void requestBankCardList() {
        HashMap<String, Object> map = new HashMap<>(); //新建一个Map
        // Only the configured channel is sent. The null check skips the request when no presenter
        // exists.
        map.put("channel", NoCardPayConfig.channel);
        if (presenter != null) {
            presenter.queryCardList(map, true);
        }
    }

    @Override
    public void showFaceToken(FaceTokenBean faceTokenBean) {
        String bizToken = faceTokenBean.getBizToken();
        // An empty biz token starts no liveness check.
        if (!TextUtils.isEmpty(bizToken)) {
            faceHelper.startLiveness(_mActivity, bizToken, DateUtils.getDeviceId(_mActivity),
                    (resultStatus, livenessResultCode, livenessResultMsg, result) -> {
                        // Only result code 1000 is handled; any other code produces no message
                        // here.
                        if (livenessResultCode == 1000) {
                            // An empty result is reported to analytics together with the device
                            // brand and SDK level, and the user is asked to retry.
                            if (result.length() > 0) {
                                Map<String, Object> map = new HashMap<>();
                                randomStr = UUID.randomUUID().toString().replace("-", "");
                                map.put("faceScene", "4");

                                String encryptedCertNo = CryptoManager.getInstance().encrypt(certNo, 1, null);
                                map.put("certNo", encryptedCertNo);
                                String realName = CryptoManager.getInstance().encrypt(userName, 1, null);
                                map.put("realName", realName);
                                Double aDouble = Double.valueOf(payReqBean.getAmount());
                                int intValue = aDouble.intValue();
                                String amount = CryptoManager.getInstance().encrypt(intValue + "", 1, null);
                                map.put("amount", amount);
                                String encrypt = CryptoManager.getInstance().encrypt(randomStr, 1, null);
                                map.put("faceRandom", encrypt);
                                LivenessHelper.submitLivenessData(presenter, result.getBytes(), map);
                            } else {
                                Logger.e("ssx", "face人脸识别返回图片为空");
                                MobclickAgent.reportError(_mActivity, TAG + "face人脸识别返回图片为空：" + Build.BRAND + "Android:" + Build.VERSION.SDK_INT);
                                DialogUtils.showToast(_mActivity, "人脸识别失败请重新检测[ES]");
                            }
                        }
                    });
        }
    }

    @Override
    public String getTitle() {
        return "身份验证";
    }
}
