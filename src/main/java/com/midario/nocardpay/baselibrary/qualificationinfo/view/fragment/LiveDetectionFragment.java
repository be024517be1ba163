/*
 * Runs the face-liveness step of real-name verification once the camera permission is granted. The
 * next button asks PermissionHelper for the camera with request code 1009. The callback built in
 * initData then launches the liveness SDK activity when faceType is "1", or sends a face-verify
 * request with scene "1" for any other non-empty faceType. Liveness data goes out through
 * LivenessHelper with a fresh faceRandom, and showFaceVerif accepts success only when the server
 * echoes that value back. A confirmed result submits step J003.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.AbstractFaceFragment;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceTokenBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.FaceVerifBean;
import com.midario.nocardpay.baselibrary.pay.facepay.model.bean.HistoryBankList;
import com.umeng.analytics.MobclickAgent;

import f.e.a.b.net.api.CryptoManager;
import f.e.a.b.face.liveness.LivenessHelper;
import f.e.a.b.face.liveness.LivenessManager;
import app.base.log.Logger;
import facepay.view.FaceTokenView;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import app.presenter.QualificationPresenterImpl;
import f.e.a.b.u.view.FaceVerifView;
import f.e.a.b.u.view.SuccessView;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import facesdk.DetectCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * 实时检测页面
 */
public class LiveDetectionFragment extends AbstractFaceFragment implements FaceVerifView, SuccessView, FaceTokenView {

    public final static String TAG = "LiveDetectionFragment";
    /**
     * 活体检测SDK管理类
     */
    public LivenessManager faceSdkManager;
    /**
     * 活体检测请求码
     */
    public static final int REQUEST_CODE_FACE = 10010;
    /**
     * Starts the camera permission request, as wired in initListeners.
     */
    public Button detection_next_btn;
    /**
     * 图像识别Presenter
     */
    public QualificationPresenterImpl presenter;

    /**
     * 人脸类型
     * 1：需要调用刷脸SDK
     * 其他：直接调用刷脸服务接口
     */
    public String faceType;

    /**
     * Stores faceType under "faceType" for initViews to read. The same value is handed on to
     * IDCardVerifyFragment after a "03" result.
     */
    public static LiveDetectionFragment newInstance(String faceType) {
        Bundle args = new Bundle();
        args.putString("faceType", faceType);
        LiveDetectionFragment fragment = new LiveDetectionFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_detection;
    }

    /**
     * 权限请求工具类
     */
    public PermissionHelper permissionRequester;
    /**
     * Built in initData and passed to every permission request from the next button, so initData
     * has to run before the first click.
     */
    public PermissionListener permissionCallback;
    /**
     * 检测随机数
     */
    public String faceRandom;

    @Override
    public boolean onBackPressedSupport() {
        // Every back press is reported as handled by returning true.
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> permissions) {
                // Ignores request codes other than 1009, the code used in initListeners, and does
                // nothing when faceType is null or empty.
                if (requestCode == 1009 && !TextUtils.isEmpty(faceType)) {
                    if("1".equals(faceType)) {
                        faceSdkManager.setSequenceValue(LivenessHelper.randomMode());
                        faceSdkManager.launchLivenessActivity(LiveDetectionFragment.this, REQUEST_CODE_FACE);
                    }else{
                        HashMap<String, Object> params = new HashMap<>();
                        // On this path only face scene "1" is sent; unlike the ID-card page, no
                        // name or ID number goes with it.
                        params.put("faceScene", "1");
                        presenter.submitFaceVerify(params,true);
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> permissions) {
                // After a denial, defaultSettingDialog is called with 300 only when hasAlwaysDeniedPermission returns true
                // for the denied list.
                if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                    AndPermission.defaultSettingDialog(LiveDetectionFragment.this, 300).show();
                }
            }
        };
    }

    @Override
    public void initListeners() {
        // The camera is the only permission requested.
        detection_next_btn.setOnClickListener(view -> permissionRequester.requestPermissions(1009, permissionCallback, PermissionConstants.CAMERA));
    }

    @Override
    public void onSubmitSuccess() {
        // startWithPop opens BusinessInfoFragment and removes this page.
        startWithPop(BusinessInfoFragment.newInstance());
    }

    @Override
    public void initViews(View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(activity.getResources().getString(R.string.title_verified));
        detection_next_btn = view.findViewById(R.id.btn_next);
        permissionRequester = new PermissionHelper(activity);
        presenter = new QualificationPresenterImpl(activity);
        // The presenter is registered for qualification, token and verify replies; this page sends
        // no OCR query, so no submit view is set.
        presenter.setQualificationView(this);
        presenter.setFaceTokenView(this);
        presenter.setFaceVerifyView(this);
        Bundle bundle = getArguments();
        faceType = bundle.getString("faceType");
        Logger.info("ssx", "faceType=" + faceType);
        faceSdkManager = LivenessManager.getInstance();
    }

    @Override
    public void onFaceResult(byte[] imgData, String faceImageHex1, String faceImageHex2) {
        HashMap<String, String> params = new HashMap<>();
        // The faceRandom made here stays in the field and is sent encrypted, and showFaceVerif
        // later compares the server's echo with it. The two hex face images go under the
        // BaseProtocolKey keys.
        faceRandom = UUID.randomUUID().toString().replace("-","");
        params.put("faceRandom",  CryptoManager.getInstance().encrypt(faceRandom, 1, null));
        params.put("faceScene", "1");
        params.put(BaseProtocolKey.faceImageHex1Key, faceImageHex1);
        params.put(BaseProtocolKey.faceImageHex2Key, faceImageHex2);
        LivenessHelper.submitLivenessData(presenter, imgData, params);
    }

    @Override
    public void showFaceToken(FaceTokenBean faceTokenBean) {
        String bizToken = faceTokenBean.getBizToken();
        if(!TextUtils.isEmpty(bizToken)){
            // Code 1000 with a non-null, non-empty base64 image submits the image bytes with a
            // fresh faceRandom and scene "1". An empty image, or any other code, is reported to
            // analytics with the device brand and SDK level and shown as a retry toast, and for
            // other codes the toast includes the code and message.
            faceSdkManager.startLiveness(this.activity, bizToken, DateUtils.getSign(this.activity), new DetectCallback() {
                @Override
                public void onDetectFinish(String token, int code, String msg, String base64) {
                    if(code == 1000) {//表示刷脸成功
                        if (base64 != null && base64.length() > 0) {
                            HashMap<String, String> params = new HashMap<>();
                            faceRandom = UUID.randomUUID().toString().replace("-","");
                            params.put("faceScene", "1");
                            params.put("faceRandom", CryptoManager.getInstance().encrypt(faceRandom, 1, null));
                            LivenessHelper.submitLivenessData(presenter, base64.getBytes(), params);
                        }else{
                            Logger.error("ssx", "face人脸识别返回图片为空");
                            MobclickAgent.reportError(activity,"LiveDetectionFragmentface人脸识别返回图片为空：" + Build.BRAND + "Android:" + Build.VERSION.SDK_INT);
                            DialogUtils.showToast(activity, "人脸识别失败请重新检测[ES]");
                        }
                    }else{
                        MobclickAgent.reportError(activity,"LiveDetectionFragmentSDK识别报错：{code:" + code +",msg:"+ msg +"}"+ Build.BRAND + "Android:" + Build.VERSION.SDK_INT);
                        DialogUtils.showToast(activity, "人脸识别失败请重新检测{\"errorCode\":"+ code+",\"errorMessage\":"+msg+"}");
                    }
                }
            });
        }
    }

    @Override
    public void showHistoryBankList(HistoryBankList historyBankList) {

    }

    @Override
    public void showFaceVerif(FaceVerifBean faceVerifBean) {
        Logger.debug("ssx","上传结果："+ faceVerifBean.toString());
        String decryptedStatus = CryptoManager.getInstance().decrypt(faceVerifBean.getStatus(), 0, null);
        Logger.debug("ssx","status："+decryptedStatus);
        String status = "";
        String faceSecret = "";
        // The decrypted status is split as status-secret, so "00-abc" gives status "00" and secret
        // "abc". With no dash, as in "00", both stay empty and the reply falls through to the
        // toast branch. Parts after the second are ignored.
        if(!TextUtils.isEmpty(decryptedStatus)){
            String[] parts = decryptedStatus.split("-");
            if(parts.length >1){
                status = parts[0];
                faceSecret = parts[1];
            }
        }
        // Success needs both "00" and a secret equal to the last faceRandom generated. A reply
        // whose secret belongs to an earlier attempt therefore does not submit the step.
        if ("00".equals(status) && Objects.equals(faceRandom, faceSecret)) {
            submitStepCode();
        }else if ("02".equals(status)){
            DialogUtils.showDialog(activity, activity.getString(R.string.dialog_title),
                    "您提交的资料已过期，请重新提交", false,
                    activity.getString(R.string.dialog_ok), (dialog, which) -> {
                        dialog.dismiss();
                        pop();
                    });
        } else if ("03".equals(status)){
            DialogUtils.showDialog(activity, activity.getString(R.string.tip),
                    faceVerifBean.getMessage(), false,
                    activity.getString(R.string.dialog_ok), (dialog, which) -> {
                        dialog.dismiss();
                        // After the "03" dialog, an IDCardVerifyFragment with the same faceType is
                        // passed to start.
                        start(IDCardVerifyFragment.newInstance(faceType));

                    });
        }else{
            DialogUtils.showToast(this.activity, faceVerifBean.getMessage());
        }
    }

    /**
     * 提交实名认证步骤 J003
     */
    private void submitStepCode() {
        // Nothing is sent while presenter is null; initViews sets it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("stepCode", "J003");
        if(presenter != null) {
            presenter.submitCertificate(params,true);
        }
    }
}
