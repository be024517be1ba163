/*
 * Shows the identity-card details for the user to confirm, prefilled from an OCR query, and then
 * runs a face check before submitting the real-name step. initViews binds the form, builds the
 * birthday picker and the presenter, and sends the OCR query whose reply arrives in
 * showSubmitOcrInfo. The next button copies the form into the fields and validates them. Depending
 * on faceType, it then either launches the liveness activity or asks the server for face
 * verification directly. Image data goes out through LivenessHelper with parameters from
 * buildFaceParams, and the presenter answers through showFaceToken and showFaceVerif, where a "00"
 * status leads to submitStepCode.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.AbstractFaceFragment;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceTokenBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubmitOcrInfo;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.umeng.analytics.MobclickAgent;

import f.e.a.b.net.api.CryptoManager;
import f.e.a.b.face.liveness.LivenessHelper;
import f.e.a.b.face.liveness.LivenessManager;
import app.base.log.Logger;
import facepay.view.FaceTokenView;
import app.presenter.QualificationPresenterImpl;
import f.e.a.b.u.view.FaceVerifView;
import f.e.a.b.u.view.SubmitOcrView;
import f.e.a.b.u.view.SuccessView;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import org.jetbrains.annotations.NotNull;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * 身份证信息确认页面
 */
public class IDCardVerifyFragment extends AbstractFaceFragment implements SubmitOcrView, SuccessView, FaceVerifView, FaceTokenView {

    public final static String TAG = "IDCardVerifyFragment";
    /**
     * 活体检测请求码
     */
    public static final int REQUEST_CODE_FACE = 10010;
    /**
     * Shows the birthday chosen in pickerView or prefilled by OCR. Unlike the other inputs it is a
     * TextView, so the picker is the user's way to change it.
     */
    public TextView tv_birthday_view;
    /**
     * Form inputs bound in initViews. Their text is copied into realName, sex, nation, address and
     * certNo on each click of the next button, replacing any OCR values held in those fields.
     */
    public EditText idCard_name_edit,idcard_sex_edit,idcard_nation_edit,idcard_address_edit,idCard_id_num_edit;
    /**
     * Starts validation and then the face check, as wired in initListeners.
     */
    public Button idCard_next_btn;
    /**
     * 图像识别Presenter
     */
    public QualificationPresenterImpl presenter;
    /**
     * 活体检测SDK管理类
     */
    public LivenessManager faceSdkManager;

    /**
     * 人脸类型
     * 1：需要调用刷脸SDK
     * 其他：直接调用刷脸服务接口
     */
    public String faceType;
    //获取日期下拉选择器
    public TimePickerView pickerView;

    /**
     * 姓名
     */
    public String realName;
    /**
     * 住址
     */
    public String address;
    /**
     * 身份证号码
     */
    public String certNo;
    /**
     * 出生日期
     */
    public String birthday;
    /**
     * 推荐人
     */
    public String recommender;
    /**
     * 民族
     */
    public String nation;
    /**
     * 签发机关
     */
    public String issueAuthority;
    /**
     * 性别
     */
    public String sex;
    /**
     * Expiry date from the OCR reply. showSubmitOcrInfo stores it, but it is neither shown on the
     * form nor put into buildFaceParams.
     */
    public String expireDate;
    /**
     * 签发日期
     */
    public String issueDate;

    /**
     * Puts faceType under the "faceType" key, which initViews reads back. "1" selects the liveness
     * SDK and any other non-empty value selects the direct face-verify request, while null or
     * empty makes the next button stop after validation.
     */
    public static IDCardVerifyFragment newInstance(String faceType) {
        Bundle args = new Bundle();
        args.putString("faceType", faceType);
        IDCardVerifyFragment fragment = new IDCardVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_idcard_verify;
    }

    /**
     * Nothing to set up here; the presenter, picker and faceType are all prepared in initViews.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }


    @Override
    public void initListeners() {
        // Opens the year-month-day picker built by initBirthdayPicker; a choice writes the
        // formatted date back into this view.
        tv_birthday_view.setOnClickListener(v -> pickerView.show());

        idCard_next_btn.setOnClickListener(view -> {
            // Values are read from the views on every click, so edits made after the OCR prefill
            // replace what showSubmitOcrInfo stored in these fields.
            realName = idCard_name_edit.getText().toString();
            sex = idcard_sex_edit.getText().toString();
            nation = idcard_nation_edit.getText().toString();
            certNo = idCard_id_num_edit.getText().toString();
            birthday = tv_birthday_view.getText().toString();
            address = idcard_address_edit.getText().toString();


            // Checks run in a fixed order (name, sex, nation, birthday, address, ID number), and
            // only the first empty one is reported. For example, an empty sex and an empty address
            // show only the sex hint. Whitespace-only text passes, since TextUtils.isEmpty tests
            // only for null or length zero.
            if(TextUtils.isEmpty(realName)) {
                DialogUtils.showToast(activity, activity.getString(R.string.input_username));
                return;
            }
            if(TextUtils.isEmpty(sex)) {
                DialogUtils.showToast(activity, activity.getString(R.string.input_sex));
                return;
            }
            if(TextUtils.isEmpty(nation)) {
                DialogUtils.showToast(activity, activity.getString(R.string.input_nation));
                return;
            }
            if(TextUtils.isEmpty(birthday)) {
                DialogUtils.showToast(activity, activity.getString(R.string.input_birthday));
                return;
            }
            if(TextUtils.isEmpty(address)) {
                DialogUtils.showToast(activity, activity.getString(R.string.input_address));
                return;
            }
            if(TextUtils.isEmpty(certNo)) {
                DialogUtils.showToast(activity, activity.getString(R.string.input_certNo));
                return;
            }
            try {
                // A cert number that DateUtils.validateIdCard rejects stops submission with the
                // ID-number hint. A ParseException also stops submission with the same hint.
                if(null != DateUtils.validateIdCard(certNo, false)) {
                    DialogUtils.showToast(this.activity, getString(R.string.public_ID_number_hint));
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                DialogUtils.showToast(this.activity, getString(R.string.public_ID_number_hint));
                return;
            }

            // A null or empty faceType ends the click here, with no request and no message.
            if(!TextUtils.isEmpty(faceType)) {
                if("1".equals(faceType)) {
                    // A fresh sequence value from LivenessHelper.randomMode is set before every
                    // launch, and REQUEST_CODE_FACE tags the started activity.
                    faceSdkManager.setSequenceValue(LivenessHelper.randomMode());
                    faceSdkManager.launchLivenessActivity(IDCardVerifyFragment.this, REQUEST_CODE_FACE);
                }else{
                    // On this path only the encrypted name and ID number are sent, with face scene
                    // "3". The other form values go out only through buildFaceParams.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("faceScene", "3");
                    // Outgoing values use CryptoManager.encrypt with mode 1, while values in
                    // replies are read with decrypt mode 0.
                    params.put("realName", CryptoManager.getInstance().encrypt(realName, 1, null));
                    params.put("certNo", CryptoManager.getInstance().encrypt(certNo, 1, null));
                    presenter.submitFaceVerify(params,true);
                }
            }
        });
    }

    @Override
    public void initViews(View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(activity.getResources().getString(R.string.title_verified));
        idCard_name_edit =  view.findViewById(R.id.et_name);
        idcard_sex_edit =  view.findViewById(R.id.et_sex);
        idcard_nation_edit =  view.findViewById(R.id.et_nation);
        idcard_address_edit =  view.findViewById(R.id.et_address);
        idCard_id_num_edit  = view.findViewById(R.id.et_idcard);
        idCard_next_btn = view.findViewById(R.id.btn_next);
        tv_birthday_view = view.findViewById(R.id.tv_birthday);
        // The picker must exist before the birthday view is clicked, because the click calls
        // pickerView.show() without a null check.
        initBirthdayPicker();
        // The presenter and its views are set before requestOcrInfo, which sends nothing
        // while presenter is null. The queryOcrInfo reply arrives in showSubmitOcrInfo and prefills
        // the form.
        presenter = new QualificationPresenterImpl(activity);
        presenter.setSubmitView(this);
        presenter.setFaceTokenView(this);
        presenter.setQualificationView(this);
        presenter.setFaceVerifyView(this);
        requestOcrInfo();
        Bundle bundle = getArguments();
        // faceType is read after requestOcrInfo has already been sent; the OCR request does not
        // depend on it.
        faceType = bundle.getString("faceType");
        Logger.info("ssx", "faceType=" + faceType);
        // Shared LivenessManager instance, used both to launch the SDK activity and to start the
        // token-based session in showFaceToken.
        faceSdkManager = LivenessManager.getInstance();
    }

    /**
     * Fetches the OCR info that prefills the form (getFaceOpenOcrInfo.do).
     */
    private void requestOcrInfo() {
        // The OCR request carries only the client channel taken from AppConfig.
        HashMap<String, Object> params = new HashMap<>();
        params.put("clientChannel", AppConfig.getInstance().clientChannel);
        if(presenter != null) {
            presenter.queryOcrInfo(params, true);
        }
    }

    @Override
    public void showSubmitOcrInfo(SubmitOcrInfo submitOcrInfo) {
        // realName and certNo arrive encrypted and are decrypted with mode 0, while the other
        // fields are taken as sent. The fields are set on the calling thread, and only the view
        // updates below are posted to the UI thread.
        realName = CryptoManager.getInstance().decrypt(submitOcrInfo.getRealName(),0,null);
        certNo = CryptoManager.getInstance().decrypt(submitOcrInfo.getCertNo(),0,null);
        address = submitOcrInfo.getAddress();
        birthday = submitOcrInfo.getBirthday();
        nation = submitOcrInfo.getNation();
        expireDate = submitOcrInfo.getExpireDate();
        issueAuthority = submitOcrInfo.getIssueAuthority();
        sex = submitOcrInfo.getSex();
        issueDate = submitOcrInfo.getIssueDate();
        recommender = submitOcrInfo.getRecommender();
        // Only non-empty values overwrite the form, so a blank OCR field leaves whatever the user
        // has typed. expireDate, issueAuthority, issueDate and recommender are kept in fields but
        // have no view on this page.
        activity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(realName)) {
                idCard_name_edit.setText(realName);
            }
            if (!TextUtils.isEmpty(certNo)) {
                idCard_id_num_edit.setText(certNo);
            }
            if (!TextUtils.isEmpty(address)) {
                idcard_address_edit.setText(address);
            }
            if (!TextUtils.isEmpty(birthday)) {
                tv_birthday_view.setText(birthday);
            }
            if (!TextUtils.isEmpty(sex)) {
                idcard_sex_edit.setText(sex);
            }
            if (!TextUtils.isEmpty(nation)) {
                idcard_nation_edit.setText(nation);
            }
        });
    }

    /**
     * Date last chosen in the picker, or today at 00:00:00 until then. The submitted birthday
     * comes from the text of tv_birthday_view, not from this field.
     */
    public Date birthDate;

    /**
     * Builds a date-only picker whose initial selection is today. A pick stores the Date in
     * birthDate and writes it as yyyy.MM.dd, so 3 May 1990 becomes "1990.05.03", which is the text
     * later read as birthday.
     */
    private void initBirthdayPicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Clearing the time fields makes the initial selection today at 00:00:00, and setType
        // below shows only year, month and day.
        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);

        //日期选择器
        pickerView = new TimePickerBuilder(activity, (date, v) -> {
            birthDate = date;
            tv_birthday_view.setText(DateUtils.formatDate(date, "yyyy.MM.dd"), null);
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(21)
                .setDate(selectedDate)
                .setDecorView(null)
                .build();
        // birthDate starts at the picker's initial selection, so it is non-null before any pick.
        birthDate = selectedDate.getTime();
    }

    @Override
    public void onFaceResult(byte[] imgData, String faceImageHex1, String faceImageHex2) {
        // Builds the profile parameters from the current fields and adds the two hex face images
        // under the BaseProtocolKey keys. The raw image bytes then go to LivenessHelper together
        // with that map.
        HashMap<String, String> params = buildFaceParams();
        faceRandom = UUID.randomUUID().toString().replace("-", "");
        params.put(BaseProtocolKey.faceImageHex1Key, faceImageHex1);
        params.put(BaseProtocolKey.faceImageHex2Key, faceImageHex2);
        LivenessHelper.submitLivenessData(presenter, imgData, params);
    }

    @Override
    public void showFaceToken(FaceTokenBean faceTokenBean) {
        // Runs only when the server returned a non-empty bizToken. The token, together with a sign
        // from DateUtils.getSign, starts the SDK session.
        String bizToken = faceTokenBean.getBizToken();
        if(!TextUtils.isEmpty(bizToken)){
            faceSdkManager.startLiveness(this.activity, bizToken, DateUtils.getSign(this.activity), (token, code, msg, base64) -> {
                // Only result code 1000 is acted on. A non-empty base64 string is submitted as its
                // bytes with fresh profile parameters. An empty one is logged, reported to
                // analytics with the device brand and SDK level, and shown as a retry toast.
                if(code == 1000) {//表示刷脸成功
                    if (base64.length() > 0) {
                        faceRandom = UUID.randomUUID().toString().replace("-","");
                        HashMap<String, String> params = buildFaceParams();
                        LivenessHelper.submitLivenessData(presenter, base64.getBytes(), params);
                    }else{
                        Logger.error("ssx", "face人脸识别返回图片为空");
                        MobclickAgent.reportError(activity,"IDCardVerifyFragmentface人脸识别返回图片为空：" + Build.BRAND + "Android:" + Build.VERSION.SDK_INT);
                        DialogUtils.showToast(activity, "人脸识别失败请重新检测[ES]");
                    }
                }
            });
        }
    }

    /**
     * 检测随机数
     */
    public String faceRandom;

    /**
     * Collects the fields last set by a click or an OCR reply into a request map. "type" is "1"
     * when AccountUtils reports NOUPLOAD and "2" for any other status. Name, ID number and
     * faceRandom are encrypted, and the rest are sent as plain text. Every call makes a new
     * faceRandom and stores it in the field.
     */
    @NotNull
    private HashMap<String, String> buildFaceParams() {
        HashMap<String, String> params = new HashMap<>();
        if(AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.NOUPLOAD){
            params.put("type","1");
        }else{
            params.put("type", "2");
        }
        params.put("realName", CryptoManager.getInstance().encrypt(realName, 1, null));
        params.put("certNo", CryptoManager.getInstance().encrypt(certNo, 1, null));
        params.put("sex", sex);
        params.put("nation", nation);
        params.put("birthday", birthday);
        params.put("address", address);
        //随机数
        faceRandom = UUID.randomUUID().toString().replace("-","");
        params.put("faceScene", "3");
        params.put("faceRandom", CryptoManager.getInstance().encrypt(faceRandom, 1, null));
        return params;
    }

    @Override
    public void showFaceVerif(FaceVerifBean faceVerifBean) {
        // The status is decrypted with mode 0 and matched by prefix, so "00" followed by anything,
        // such as "00-x", still counts as success.
        String status = CryptoManager.getInstance().decrypt(faceVerifBean.getStatus(), 0, null);
        Logger.debug("ssx","身份证二次验证传结果 status："+status);
        // "00" submits step J003. "01" and "02" show a dialog that calls pop when closed. Any other
        // status shows the server message as a toast.
        if(status.startsWith("00")){
            submitStepCode();
        }else if(status.startsWith("01")){
            DialogUtils.showDialog(activity, activity.getString(R.string.tip),
                    faceVerifBean.getMessage(), false,
                    activity.getString(R.string.dialog_ok), (dialog, which) -> {
                        dialog.dismiss();
                        pop();
                    });
        }else if(status.startsWith("02")){
            DialogUtils.showDialog(activity, activity.getString(R.string.dialog_title),
                    "您提交的资料已过期，请重新提交", false,
                    activity.getString(R.string.dialog_ok), (dialog, which) -> {
                        dialog.dismiss();
                        try {
                            // For an expired status, pop is first called on the
                            // LiveDetectionFragment returned by findFragment, if there is one, and then on
                            // this fragment. Exceptions are only printed.
                            LiveDetectionFragment liveDetectionFragment = findFragment(LiveDetectionFragment.class);
                            if(liveDetectionFragment != null) {
                                liveDetectionFragment.pop();
                            }
                            pop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        } else {
            DialogUtils.showToast(activity, faceVerifBean.getMessage());
        }
    }

    @Override
    public void onSubmitSuccess() {
        try {
            // Calls pop on any LiveDetectionFragment returned by findFragment before handing a new
            // BusinessInfoFragment to startWithPop. Exceptions are only printed.
            LiveDetectionFragment liveDetectionFragment = findFragment(LiveDetectionFragment.class);
            if(liveDetectionFragment != null) {
                liveDetectionFragment.pop();
            }
            startWithPop(BusinessInfoFragment.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the view interface; bank history plays no part on this page.
     */
    @Override
    public void showHistoryBankList(HistoryBankList historyBankList) {
    }

    /**
     * 提交实名认证步骤 J003
     */
    private void submitStepCode() {
        // Asks the presenter to record step J003. Nothing is sent while presenter is null, and
        // initViews sets it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("stepCode", "J003");
        if(presenter != null) {
            presenter.submitCertificate(params,true);
        }
    }

    /**
     * Every back press is reported as handled by returning true.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }
}
