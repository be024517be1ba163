/*
 * Chooses what an account without approved qualification sees, and sends the user into the next
 * step of the qualification flow. Each time the fragment becomes visible, onSupportVisible reads
 * the stored account status. It then shows one of three layouts (failed, under review, not yet
 * submitted) with a matching status bar colour. The submit button asks QualificationPresenterImpl
 * for the current step, and the presenter calls back showFaceOpenStep. That method maps the step
 * code to a fragment and starts it on MainFragment, this fragment's grandparent; reapply and the
 * under-review layout also navigate through that grandparent.
 */
package com.midario.nocardpay.baselibrary.main.mine.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceOpenCurrStep;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.FaceQuaBasicInfoFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.HoldingIDCardFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardBackFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardFrontFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.LiveDetectionFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.QualificationFailFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.QualificationStatuInfoFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.base.log.Logger;
import app.presenter.QualificationPresenterImpl;
import f.e.a.b.u.view.FaceOpenView;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.StatusBarUtils;

import java.util.HashMap;

/**
 * 描述：无资质的界面
 */
public class NoQualificationFragment extends BaseFragment implements View.OnClickListener,FaceOpenView {

    public Button submitButton;
    public TextView versionText;
    public RelativeLayout failLayout;
    public RelativeLayout checkingLayout;
    public RelativeLayout noSubmitLayout;
    public Button reapplyButton;
    public QualificationPresenterImpl qualificationPresenter;

    public NoQualificationFragment() {
    }

    public static NoQualificationFragment newInstance() {
        Bundle args = new Bundle();
        NoQualificationFragment fragment = new NoQualificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_qualification;
    }

    @Override
    public void initViews(View view) {
        submitButton = view.findViewById(R.id.btn_submit);
        versionText = view.findViewById(R.id.tv_version);
        failLayout = view.findViewById(R.id.rl_qualification_fail);
        checkingLayout = view.findViewById(R.id.rl_qualification_checking);
        noSubmitLayout = view.findViewById(R.id.rl_qualification_nosubmit);
        reapplyButton = view.findViewById(R.id.btn_reapply);

        // The presenter is built in initViews, so it exists before initListeners wires up the
        // submit button that uses it.
        qualificationPresenter=new QualificationPresenterImpl(activity);
        qualificationPresenter.setFaceStepView(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The configured version string is filled into the mine_version format resource.
        versionText.setText(String.format(activity.getString(R.string.mine_version), AppConfig.getInstance().version));

    }

    @Override
    public void initListeners() {

        // All three views share this fragment's onClick, which branches on view id.
        submitButton.setOnClickListener(this);
        reapplyButton.setOnClickListener(this);
        checkingLayout.setOnClickListener(this);

    }

    @Override
    public void showFaceOpenStep(FaceOpenCurrStep faceOpenCurrStep) {
        // Posted to the UI thread because it starts fragments and may show a toast, whatever
        // thread the presenter's callback arrives on.
        activity.runOnUiThread(() -> {
            String stepCode=faceOpenCurrStep.getStepCode();//步骤
            String faceVerifySwitch=faceOpenCurrStep.getFaceVerifySwitch();//人脸开关

            // Navigation goes two parent levels up; the cast expects this fragment to sit inside a
            // child of MainFragment.
            MainFragment mainFragment = (MainFragment) this.getParentFragment().getParentFragment();

            // Stays -1 for any code not listed below, which falls through to the default toast.
            int stepIndex =-1;
            // Maps "J000" to "J004" onto 0 to 4, and the second switch turns that index into a
            // screen.
            switch (stepCode){
                case "J000":
                    stepIndex=0;
                    break;
                case "J001":
                    stepIndex=1;
                    break;
                case "J002":
                    stepIndex=2;
                    break;
                case "J003":
                    stepIndex=3;
                    break;
                case "J004":
                    stepIndex=4;
                    break;
            }
            switch (stepIndex){
                case 0:
                    mainFragment.start(IDCardFrontFragment.newInstance());
                    break;
                case 1:
                    mainFragment.start(IDCardBackFragment.newInstance());
                    break;
                case 2:
                    // For step J002, a switch of "0" opens the holding-ID-card screen. Any other
                    // value, null included, opens live detection and passes the switch on; for
                    // example, "1" leads to LiveDetectionFragment.newInstance("1").
                    if ("0".equals(faceVerifySwitch)) {
                        mainFragment.start(HoldingIDCardFragment.newInstance());
                    }else {
                        mainFragment.start(LiveDetectionFragment.newInstance(faceVerifySwitch));
                    }
                    break;
                case 3:
                    mainFragment.start(BusinessInfoFragment.newInstance());
                    break;
                case 4:
                    mainFragment.start(FaceQuaBasicInfoFragment.newInstance());
                    break;
                default:
                    // The toast names the unmatched code directly, for example "J009is not match
                    // !".
                    DialogUtils.showToast(activity,stepCode+"is not match !");
                    break;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit branch contacts the server; the other two branches just navigate.
        if(v.getId() == R.id.btn_submit){
            HashMap<String,Object> requestParams = new HashMap<>();
            // Only the client channel is sent, and the presenter replies with the current step.
            requestParams.put("clientChannel", AppConfig.getInstance().clientChannel);
            // The null guard skips the query if the presenter has not been created.
            if(qualificationPresenter!=null){

                qualificationPresenter.queryFaceStep(requestParams,true);

            }
        }else if(v.getId() == R.id.btn_reapply){//重新申请
            // Unlike showFaceOpenStep, these two navigations catch any exception from the parent
            // lookup, the cast or the start, and only log it.
            try{
                MainFragment mainFragment = (MainFragment) this.getParentFragment().getParentFragment();
                mainFragment.start(QualificationFailFragment.newInstance());
            }catch (Exception e){
                Logger.error("dev","跳转失败界面异常");
                e.printStackTrace();
            }
        }else if(v.getId() == R.id.rl_qualification_checking){//进入资料审核中界面
            try{
                MainFragment mainFragment = (MainFragment) this.getParentFragment().getParentFragment();
                mainFragment.start(QualificationStatuInfoFragment.newInstance());
            }catch (Exception e){
                Logger.error("dev","跳转审核中界面异常");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // getAccountStatus is read again for the second branch. Any status other than FAIL or
        // CHECKING shows the not-submitted layout.
        if(AccountUtils.getAccountStatus(this.activity) == AccountUtils.AccountStatus.FAIL) {
            failLayout.setVisibility(View.VISIBLE);
            checkingLayout.setVisibility(View.GONE);
            noSubmitLayout.setVisibility(View.GONE);
            // Each branch sets all three layouts so that exactly one is visible, and picks its own
            // status bar colour.
            StatusBarUtils.setStatusBarColor(this.activity,this.activity.getResources().getColor(R.color.colorFailQua),0);
        }else if(AccountUtils.getAccountStatus(this.activity) == AccountUtils.AccountStatus.CHECKING){
            checkingLayout.setVisibility(View.VISIBLE);
            noSubmitLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            StatusBarUtils.setStatusBarColor(this.activity,this.activity.getResources().getColor(R.color.colorCheckQua),0);
        }else{
            failLayout.setVisibility(View.GONE);
            checkingLayout.setVisibility(View.GONE);
            noSubmitLayout.setVisibility(View.VISIBLE);
            StatusBarUtils.setStatusBarColor(this.activity,this.activity.getResources().getColor(R.color.colorPrimaryDark),0);
        }
    }
}
