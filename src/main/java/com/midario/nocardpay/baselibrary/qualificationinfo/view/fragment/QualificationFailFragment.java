/*
 * Shows why a merchant qualification review failed and lets the user restart the flow at the step
 * the server reports. On setup, QualificationPresenter2 queries the qualification status with the
 * encrypted account. Its result is stored through AccountUtils and its fail description is shown
 * on screen. The resubmit button asks QualificationPresenterImpl for the current face-open step,
 * and showFaceOpenStep maps that step code to the next screen. Both presenters are released in
 * onDestroy, and the saved password is cleared whenever the view is destroyed.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.FaceOpenCurrStep;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QualificationQueryBean;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.presenter.QualificationPresenter2;
import app.presenter.QualificationPresenterImpl;
import f.e.a.b.u.view.FaceOpenView;
import f.e.a.b.u.view.QualificationView;
import app.util.AppConfig;
import app.util.DialogUtils;

import java.util.HashMap;

/**
 * 审查失败
 *
 */
public class QualificationFailFragment extends BaseFragment implements QualificationView, FaceOpenView {

    /**
     * Receives the server's fail description in showQualificationInfo.
     */
    public TextView statusText;
    public Button resubmitButton;

    //查询资质状态的presenter
    public QualificationPresenter2 queryPresenter = null;


    /**
     * Built in initViews, where this fragment is registered as its face-step view so that
     * showFaceOpenStep receives its result.
     */
    public QualificationPresenterImpl resubmitPresenter;

    /**
     * The bundle is empty, so the screen takes no arguments.
     */
    public static QualificationFailFragment newInstance() {
        Bundle bundle = new Bundle();
        QualificationFailFragment fragment = new QualificationFailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The phone number only decides whether to query; the request carries the encrypted account,
     * the channel and a fixed newBankFlag of "1".
     */
    private void queryQualificationStatus() {
        String phone = AccountUtils.getPhone(hostActivity);
        // Without a stored phone no query is sent and the status text keeps its layout content.
        if (phone == null) {
            return;
        }
        HashMap<String, Object> param = new HashMap<>();

        String account = AccountUtils.getAccount(hostActivity);
        param.put("account", CryptoManager.getInstance().encrypt(account, 1, null));
        param.put("channel", AppConfig.getInstance().channel);
        param.put("newBankFlag", "1");
        queryPresenter.queryQualificationInfo(param, true);
    }


    @Override
    public String getTitle() {
        return hostActivity.getString(R.string.qualification_status_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qualification_fail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must be created before queryQualificationStatus runs, since that method calls the
        // presenter without a null check.
        queryPresenter = new QualificationPresenter2(this);
        queryQualificationStatus();

    }

    @Override
    public void initListeners() {
        // The request carries only clientChannel; if resubmitPresenter was never created, the
        // click does nothing.
        resubmitButton.setOnClickListener((v) -> {
            HashMap<String, Object> param = new HashMap<>();
            param.put("clientChannel", AppConfig.getInstance().clientChannel);
            if (resubmitPresenter != null) {
                resubmitPresenter.queryFaceStep(param, true);
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        statusText = rootView.findViewById(R.id.txt_status);
        resubmitButton = rootView.findViewById(R.id.resubmit);

        resubmitPresenter = new QualificationPresenterImpl(hostActivity);
        resubmitPresenter.setFaceStepView(this);

    }

    @Override
    public void showFaceOpenStep(FaceOpenCurrStep faceOpenCurrStep) {
        // View changes and fragment transitions are moved onto the main thread; runOnUiThread runs
        // the block at once when already there.
        hostActivity.runOnUiThread(() -> {

            String stepCode = faceOpenCurrStep.getStepCode();
            String faceVerifySwitch = faceOpenCurrStep.getFaceVerifySwitch();
            switch (stepCode) {
                // Each known code opens the matching screen through startWithPop.
                case "J001":
                    //重新拍摄身份证反面
                    startWithPop(IDCardBackFragment.newInstance());
                    break;
                case "J002":
                    //开关为"0"时拍摄手持证件照，否则进入活体检测
                    if ("0".equals(faceVerifySwitch)) {
                        startWithPop(HoldingIDCardFragment.newInstance());
                    } else {
                        startWithPop(LiveDetectionFragment.newInstance(faceVerifySwitch));
                    }

                    break;

                case "J003":
                    startWithPop(BusinessInfoFragment.newInstance());
                    break;
                case "J004":
                    startWithPop(FaceQuaBasicInfoFragment.newInstance());
                    break;
                case "J000":
                    //重新填写身份证信息
                    startWithPop(IDCardFrontFragment.newInstance());
                    break;
                default:
                    // Unknown codes only show a toast and the fragment stays; "J009" gives the
                    // text "J009is not match !".
                    DialogUtils.showToast(hostActivity, stepCode + "is not match !");

            }


        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if initData never ran.
        if (queryPresenter != null) {
            queryPresenter.onDestroy();
        }
        // Null when initViews never ran.
        if (resubmitPresenter != null) {
            resubmitPresenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, not just final destruction.
        AccountUtils.clearSavedPassword();
    }

    @Override
    public void showQualificationError(String failMessage) {
        // Errors are only logged, so the status text keeps whatever it showed before.
        Logger.error("ssx", "failMessage:" + failMessage);
    }

    @Override
    public void showQualificationInfo(QualificationQueryBean qualificationQueryBean) {
        hostActivity.runOnUiThread(() -> {
            Logger.info("lfp", "qualificationQueryBean=" + qualificationQueryBean.toString());
            // The raw status string is parsed into an account status and saved along with the fail
            // description, so other screens can read both later.
            AccountUtils.setStatus(hostActivity, AccountUtils.parseAccountStatus(qualificationQueryBean.getStatus()));
            AccountUtils.setFailDes(hostActivity, qualificationQueryBean.getFailDescpriction());

            // The format adds a trailing space, and a null description is shown as "null ".
            statusText.setText(String.format("%s ", qualificationQueryBean.getFailDescpriction()));
        });
    }
}
