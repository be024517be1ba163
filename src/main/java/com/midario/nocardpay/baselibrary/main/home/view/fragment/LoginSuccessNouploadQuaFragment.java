/*
 * Shown after login when the account's qualification materials are not uploaded yet. initViews
 * creates the presenter and registers this fragment as its face-step view, and the submit button
 * asks that presenter for the current step. The answer comes back through showFaceOpenStep, which
 * turns the step code into the matching upload screen and replaces this fragment with it. If the
 * code is not recognised, the fragment just pops itself.
 */
package com.midario.nocardpay.baselibrary.main.home.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import android.support.annotation.NonNull;

import app.base.log.Logger;
import app.presenter.QualificationPresenterImpl;
import f.e.a.b.u.view.FaceOpenView;
import app.util.AppConfig;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceOpenCurrStep;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.FaceQuaBasicInfoFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.HoldingIDCardFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardBackFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardFrontFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.LiveDetectionFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 1、用户资质未上传的状态
 *
 */
public class LoginSuccessNouploadQuaFragment extends BaseFragment implements FaceOpenView {

    /**
     * Created in initViews. The click handler still null-checks it before querying.
     */
    public QualificationPresenterImpl presenter;
    public Button submitButton;

    /**
     * Arguments are an empty Bundle because the screen needs no input; everything comes from the
     * presenter's response.
     */
    public static LoginSuccessNouploadQuaFragment newInstance() {

        Bundle args = new Bundle();

        LoginSuccessNouploadQuaFragment fragment = new LoginSuccessNouploadQuaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.loginsuccess);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_with_noupload;
    }

    /**
     * 初始化监听事件
     */
    @Override
    public void initListeners() {
        // Each tap sends a fresh map holding only the configured clientChannel to the face-step
        // query.
        submitButton.setOnClickListener(view -> {
            HashMap<String, Object> mapVar = new HashMap<>();
            mapVar.put("clientChannel", AppConfig.getInstance().clientChannel);
            if(presenter != null) {
                presenter.queryFaceStep(mapVar, true);
            }
        });
    }

    @Override
    public void initViews(View mRootView) {
        Toolbar toolbar = mRootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        submitButton = mRootView.findViewById(R.id.btn_submit);
        presenter = new QualificationPresenterImpl(activity);
        presenter.setFaceStepView(this);
    }

    /**
     * 进入步骤
     *
     * @param faceOpenCurrStep
     */
    @Override
    public void showFaceOpenStep(FaceOpenCurrStep faceOpenCurrStep) {
        // The body is posted to the UI thread so the fragment transactions below run on the main
        // thread, whichever thread the presenter calls back on.
        activity.runOnUiThread(() -> {
            // Stays -1 when the step code matches none of the cases (for example "J009"), which
            // sends control to the default branch and pops this screen.
            int stepIndex = -1;
            String stepCode = faceOpenCurrStep.getStepCode();

            // Only step 2 reads this switch, to choose between live detection and the hand-held ID
            // card photo.
            String faceVerifySwitch = faceOpenCurrStep.getFaceVerifySwitch();
            Logger.info("ssx", "faceVerifySwitch=" + faceVerifySwitch);

            // Maps "J000" to 0 through "J004" to 4; the second switch then acts on the index.
            switch (stepCode) {
                case "J000":
                    stepIndex = 0;
                    break;
                case "J001":
                    stepIndex = 1;
                    break;
                case "J002":
                    stepIndex = 2;
                    break;
                case "J003":
                    stepIndex = 3;
                    break;
                case "J004":
                    stepIndex = 4;
                    break;
            }
            // Each case uses startWithPop, so the next step replaces this fragment instead of
            // stacking on top of it.
            switch (stepIndex) {
                case 0:
                    startWithPop(IDCardFrontFragment.newInstance());
                    break;
                case 1:
                    startWithPop(IDCardBackFragment.newInstance());
                    break;
                case 2:
                    // Only the exact string "0" skips live detection. Any other value, including
                    // null, opens LiveDetectionFragment and passes the same switch value along.
                    if ("0".equals(faceVerifySwitch)) {//跳过活体检测
                        startWithPop(HoldingIDCardFragment.newInstance());
                    } else {
                        startWithPop(LiveDetectionFragment.newInstance(faceVerifySwitch));
                    }
                    break;
                case 3:
                    startWithPop(BusinessInfoFragment.newInstance());
                    break;
                case 4:
                    startWithPop(FaceQuaBasicInfoFragment.newInstance());
                    break;

                // Reached for any unmapped step code and closes this screen.
                default:
                    pop();
                    break;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
