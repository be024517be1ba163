/*
 * Shows the state of the user's qualification submission and lets the user reopen the upload flow
 * to edit it. If the locally stored account status says nothing was uploaded, initViews jumps
 * straight to IDCardFrontFragment and sets uploadSkipped, which turns initData and initListeners
 * into no-ops, so those two depend on initViews having run first. Otherwise initData creates a
 * QualificationPresenter2 with this fragment as its QualificationView and sends the query. The
 * result arrives in showQualificationInfo, which saves status and failure text to AccountUtils and
 * fills the views, or in showQualificationError, which shows a dialog. The returned bean is kept
 * in queryBean so the update button can build the edit data from it.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BundleBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QualificationQueryBean;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.presenter.QualificationPresenter2;
import f.e.a.b.u.view.QualificationView;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;

import java.util.HashMap;

public class QualificationStatuInfoFragment extends BaseFragment implements QualificationView {

    public LinearLayout rootLayout;

    public TextView statusText;

    public ImageView statusImage;

    public Button updateButton;

    /**
     * Stays null when the upload was skipped, which is why onDestroy checks it before use.
     */
    public QualificationPresenter2 presenter = null;

    /**
     * Set only by showQualificationState; while it is null, pressing the update button does
     * nothing.
     */
    public QualificationQueryBean queryBean;

    /**
     * Written in initViews and read in initData and initListeners, so it only takes effect when
     * initViews runs before them.
     */
    public boolean uploadSkipped = false;

    @Override
    public String getTitle() {
        return activity.getString(R.string.qualification_status_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qualification_checking;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // When skipped, no presenter is created and no query is sent, because the fragment has
        // already moved on to the ID card page.
        if (!uploadSkipped) {
            presenter = new QualificationPresenter2(this);
            queryQualification();
        }
    }

    @Override
    public void initViews(View mRootView) {
        // The status comes from what AccountUtils has stored locally, not from the server, so this
        // check runs before any query.
        boolean skip = AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.NOUPLOAD;
        if (skip) {
            uploadSkipped = true;

            startFragment(IDCardFrontFragment.newInstance());

            // Returning here leaves every view field null, which is why initListeners must not
            // touch updateButton in the skipped case.
            return;
        }
        setupToolbarWithBack(mRootView.findViewById(R.id.toolbar), true);

        rootLayout = mRootView.findViewById(R.id.linear_root_checking);
        statusImage = mRootView.findViewById(R.id.image_state);
        statusText = mRootView.findViewById(R.id.txt_status);
        updateButton = mRootView.findViewById(R.id.goupdate);
    }

    @Override
    public void initListeners() {
        // Guards against updateButton being null, since initViews returns before looking it up
        // when the upload was skipped.
        if (!uploadSkipped) {
            //修改提交资料
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewriteQualificationInfo();
                }
            });
        }
    }

    @Override
    public void showQualificationInfo(QualificationQueryBean qualificationQueryBean) {

        Logger.log("lfp", "QualificationStatuInfoFragment::queryQualificationInfoSuccess:qualificationQueryBean=" + qualificationQueryBean);

        if (qualificationQueryBean != null) {
            // The stored status and failure text are refreshed before the views are drawn, so
            // later AccountUtils checks see the server's answer.
            AccountUtils.setStatus(activity, AccountUtils.parseAccountStatus(qualificationQueryBean.getStatus()));
            AccountUtils.setFailDes(activity, qualificationQueryBean.getFailDescpriction());
            showQualificationState(qualificationQueryBean);
        }
    }

    /**
     * 展示提交状态
     */
    private void showQualificationState(QualificationQueryBean qualificationQueryBean) {

        queryBean = qualificationQueryBean;

        Logger.log("lfp", "QualificationStatuInfoFragment::SettingState:tempMerchQueryBean=" + queryBean.toString());

        int status = DateUtils.parseInt(qualificationQueryBean.getStatus());

        // A status of -1 returns without making rootLayout visible; any other status, including
        // ones other than 2 and 3, still shows the layout.
        if (status == -1) {
            return;
        }

        // Status 2 shows the in-progress image with the audit info, falling back to the failure
        // description; status 3 shows the failure image with the failure description.
        if (status == 2) {
            statusImage.setBackgroundResource(R.drawable.qualification_statu_ing);
            statusText.setText(pickDisplayText(qualificationQueryBean.getAuditInfo(), qualificationQueryBean.getFailDescpriction()));
        } else if (status == 3) {
            statusImage.setBackgroundResource(R.drawable.qualification_checking_fail);
            statusText.setText(qualificationQueryBean.getFailDescpriction());
        }

        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 重新编辑资料
     */
    private void rewriteQualificationInfo() {

        // Without a successful query there is nothing to prefill, so the button press is ignored.
        if (queryBean != null) {

            Bundle rewriteQualificationBundle = new Bundle();

            BundleBean bundleBean = new BundleBean();
            bundleBean.setName(queryBean.getName());
            bundleBean.setCertNo(queryBean.getCertNo());
            bundleBean.setCardNo(queryBean.getCardNum());

            bundleBean.setBankCode(queryBean.getBankCode());
            bundleBean.setBankName(queryBean.getBankName());

            bundleBean.setSubBankCode(queryBean.getSubBankCode());
            bundleBean.setSubBankName(queryBean.getBankOfDeposit());

            bundleBean.setFrontCCPicStatus(queryBean.getFrontCCPicStatus());
            bundleBean.setFrontCCPic(queryBean.getFrontCCPic());

            bundleBean.setBackCCPicStatus(queryBean.getBackCCPicStatus());
            bundleBean.setBackCCPic(queryBean.getBackCCPic());

            bundleBean.setHoldPicStatus(queryBean.getHoldPicStatus());
            bundleBean.setHoldPic(queryBean.getHoldPic());

            bundleBean.setCompanyPicStatus(queryBean.getCompanyPicStatus());
            bundleBean.setCompanyPic(queryBean.getCompanyPic());

            bundleBean.setBLicensePicStatus(queryBean.getBLicensePicStatus());
            bundleBean.setBLicensePic(queryBean.getBLicensePic());

            bundleBean.setShareCode(queryBean.getRecommender());
            bundleBean.setScopeOfExperience(queryBean.getBusinessScope());

            // These contact and ID date fields are run through CryptoManager.decrypt before being
            // copied, while the fields above are copied as they are.
            bundleBean.setOccupation(CryptoManager.getInstance().decrypt(queryBean.getOccupation(), 0, null));
            bundleBean.setLinkAddress(CryptoManager.getInstance().decrypt(queryBean.getLinkAddress(), 0, null));
            bundleBean.setLinkProvice(CryptoManager.getInstance().decrypt(queryBean.getLinkProvice(), 0, null));
            bundleBean.setLinkCity(CryptoManager.getInstance().decrypt(queryBean.getLinkCity(), 0, null));
            bundleBean.setLinkCounty(CryptoManager.getInstance().decrypt(queryBean.getLinkCounty(), 0, null));
            bundleBean.setExpireDate(CryptoManager.getInstance().decrypt(queryBean.getExpireDate(), 0, null));
            bundleBean.setIssueDate(CryptoManager.getInstance().decrypt(queryBean.getIssueDate(), 0, null));

            String storedRecommender = AccountUtils.getRecommender(activity);

            // A non-empty locally stored recommender takes precedence over the one from the query;
            // for example, a stored "A1" replaces a queried "B2".
            if (!TextUtils.isEmpty(storedRecommender)) {
                bundleBean.setShareCode(storedRecommender);
            }

            Logger.log("lfp", "QualificationStatuInfoFragment::reWriteQualificationInfo:bundleBean=" + bundleBean.toString());

            rewriteQualificationBundle.putParcelable("baseInfo", bundleBean);

            startFragment(IDCardFrontFragment.newInstance());
        }
    }

    /**
     * Returns auditInfo if it is non-empty, otherwise failDescpriction if that is non-empty,
     * otherwise a single space; for example, ("", "bad photo") gives "bad photo" and (null, null)
     * gives " ".
     */
    private String pickDisplayText(String auditInfo, String failDescpriction) {
        String value = " ";
        if (!TextUtils.isEmpty(auditInfo)) {
            value = auditInfo;
        } else if (!TextUtils.isEmpty(failDescpriction)) {
            value = failDescpriction;
        }

        return value;
    }

    public static QualificationStatuInfoFragment newInstance() {
        Bundle args = new Bundle();
        QualificationStatuInfoFragment fragment = new QualificationStatuInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dismissPopupWindow();

    }

    @Override
    public void showQualificationError(String failMessage) {
        Logger.log("lfp", "QualificationStatuInfoFragment::queryQualificationInfoSuccess::queryFail:failMessage=" + failMessage);

        // The dialog is built with false as its last argument, and the message is shown exactly as
        // the presenter passed it.
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.dialog_title), failMessage, false);
    }

    private void queryQualification() {
        String phone = AccountUtils.getPhone(activity);
        // Without a stored phone number no request is sent, so the views stay as the layout
        // defines them.
        if (phone == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();

        // The account is encrypted with CryptoManager before it is sent, unlike the other two
        // parameters.
        params.put("account", CryptoManager.getInstance().encrypt(AccountUtils.getAccount(activity), 1, null));
        params.put("channel", AppConfig.getInstance().channel);
        params.put("newBankFlag", "1");
        presenter.queryQualificationInfo(params, true);
    }
}
