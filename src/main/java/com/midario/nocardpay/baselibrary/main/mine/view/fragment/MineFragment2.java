/*
 * Builds a screen of entries that each push a page onto the parent MainFragment, plus a header
 * area that swaps between two child fragments by qualification status. Each time the screen
 * becomes visible it requests merchant info through a LotteryPresenter. showMerchInfo then runs
 * the returned fields through CryptoManager, stores them in AccountUtils, forwards the record to
 * merchInfoCallback and switches the header. The account status read from AccountUtils drives most
 * branches: SUCCESS opens gated pages, NOUPLOAD prompts the user to submit qualification, and
 * other states open the qualification status page. initData registers with LoadingManager for
 * unread-notice updates, which onDestroy undoes, and prepares the customer chat SDK.
 */
package com.midario.nocardpay.baselibrary.main.mine.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.bankmanager.view.fragment.BankManagerFragment;
import com.midario.nocardpay.baselibrary.bill.view.BillFragment;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.MediaFragment;
import com.sobot.chat.listener.HyperlinkListener;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.lottery.LotteryFragment;
import com.midario.nocardpay.baselibrary.lottery.model.bean.LotteryStatus;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;
import com.midario.nocardpay.baselibrary.notification.view.activity.NoticeActivity;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardSupplementFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.QualificationStatuInfoFragment;
import com.midario.nocardpay.baselibrary.recommendercod.view.fragment.RecommenderCodeFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.SettingFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.CustomTextView;
import com.sobot.chat.api.model.Information;

import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.lottery.view.LotteryStatusView;
import app.lottery.presenter.LotteryPresenter;
import app.lottery.view2.MerchInfoCallback;
import app.lottery.view2.MerchantView;
import app.notice.loading.LoadingListener;
import app.notice.loading.LoadingManager;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.PicassoImageLoader2;
import com.sobot.chat.SobotApi;
import com.sobot.chat.utils.LogUtils;
import com.sobot.chat.utils.SobotBitmapUtil;

import java.util.HashMap;

import me.yokeyword.fragmentation.SupportFragment;

public class MineFragment2 extends BaseFragment implements MerchantView, LoadingListener, LotteryStatusView {

    /**
     * Slot indices into fragments: INDEX_NO_QUALIFICATION holds NoQualificationFragment and
     * INDEX_YES_QUALIFICATION holds YesQualificationFragment.
     */
    public static final int INDEX_NO_QUALIFICATION = 0;

    public static final int INDEX_YES_QUALIFICATION = 1;

    public CustomTextView basicInfoView, limitView, bankManagerView, billView, settingView;

    public CustomTextView noticeView;

    public CustomTextView recommenderCodeView, supplementCardView, lotteryView, agentView;

    public CustomTextView sobotView;

    /**
     * The two header children, filled once in initData (created fresh or recovered from the child
     * fragment manager) and swapped with showHideFragment.
     */
    public SupportFragment[] fragments = new SupportFragment[2];

    public LotteryPresenter merchPresenter;

    /**
     * Receives every non-null merchant record that reaches showMerchInfo.
     */
    public MerchInfoCallback merchInfoCallback;

    /**
     * Last record accepted by showMerchInfo, reset to null by showError; the bank manager and
     * agent entries read it.
     */
    public MerchInfo merchInfo;

    /**
     * Sent as newBankFlag with every merchant query; being static, a change applies to all
     * instances.
     */
    public static String newBankFlag = "1";

    /**
     * Both are read from application meta-data in initData: sobotKey becomes the chat SDK app key
     * and robotFlag the robot code.
     */
    public String sobotKey;
    public String robotFlag;

    /**
     * Gate for pages that need an approved account. NOUPLOAD asks for confirmation before opening
     * the qualification status page, SUCCESS opens the requested fragment, and any other status
     * goes straight to the status page. Callers build the fragment argument even when it is never
     * shown.
     */
    private void openQualificationPage(me.yokeyword.fragmentation.ISupportFragment fragment) {
        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.NOUPLOAD) {
            DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.dialog_title), activity.getString(R.string.no_submit_qualification), activity.getString(R.string.dialog_cancel), (dialog, i) -> {
                dialog.dismiss();
            }, activity.getString(R.string.dialog_ok), (dialog, i) -> {
                ((MainFragment) getParentFragment()).start(QualificationStatuInfoFragment.newInstance());
            });
        } else if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
            ((MainFragment) getParentFragment()).start(fragment);
        } else {
            ((MainFragment) getParentFragment()).start(QualificationStatuInfoFragment.newInstance());
        }
    }

    public static MineFragment2 newInstance() {
        Bundle args = new Bundle();
        MineFragment2 fragment = new MineFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The merchant code is appended to NoCardPayConfig.msgBoard as is, so that base value must
     * already end with a query separator.
     */
    private void openMessageBoard(){//打开留言板
        String url = NoCardPayConfig.msgBoard+"merchantCode="+AccountUtils.getMerchantCode(activity);
        ((MainFragment) getParentFragment()).start(MediaFragment.newInstance(activity.getResources().getString(R.string.msgbord), url));
    }

    /**
     * Opens the chat screen with the app key and robot code read in initData, so initData must
     * have run first.
     */
    private void startOnlineService(){//打开客服中心

        // Images inside the chat screen are loaded through PicassoImageLoader2.
        SobotBitmapUtil.setImageLoader(new PicassoImageLoader2());

        Information information = new Information();

        LogUtils.setIsDebug(false);
        information.setApp_key(sobotKey);

        // Name, nick and partner id all use "productCode@account", for example "XFT@user1", the
        // same string passed to initSobotSDK in initData.
        information.setUser_name(AppConfig.getInstance().productCode +"@"+ AccountUtils.getAccount(activity));
        information.setUser_nick(AppConfig.getInstance().productCode +"@"+ AccountUtils.getAccount(activity));

        information.setPartnerid(AppConfig.getInstance().productCode +"@"+ AccountUtils.getAccount(activity));

//        是否使用评价功能  false关闭  true开启
        information.setShowSatisfaction(true);

        information.setRobotCode(robotFlag);
        // Only web links are handled: each is opened with an ACTION_VIEW intent. Email and phone
        // taps do nothing here.
        SobotApi.setHyperlinkListener(new HyperlinkListener() {
            @Override
            public void onEmailClick(String s) {

            }

            @Override
            public void onUrlClick(String s) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                startActivity(intent);
            }

            @Override
            public void onPhoneClick(String s) {

            }
        });
        SobotApi.startSobotChat(activity, information);
    }

    /**
     * Status 1 shows the lottery entry; any other value, for example 0, hides it.
     */
    @Override
    public void showLotteryStatus(LotteryStatus response) {
        if(1 == response.getStatus()){
            lotteryView.setVisibility(View.VISIBLE);
        }else{
            lotteryView.setVisibility(View.GONE);
        }
    }

    /**
     * Name, bank name, card number and branch name on the response are replaced with their
     * CryptoManager.crypt results in mode 0, while the branch code is kept unchanged. Name,
     * status, phone, cert number and shop name are saved into AccountUtils. Cert number, phone and
     * shop name are converted only for storage, so the response keeps the values it arrived with.
     */
    @Override
    public void showMerchInfo(MerchInfo response) {
        if (response == null)
            return;
        String decryptName = CryptoManager.getInstance().crypt(response.getName(), 0, null);
        String bankName = CryptoManager.getInstance().crypt(response.getBankName(), 0, null);
        String bankNo = CryptoManager.getInstance().crypt(response.getCardNum(), 0, null);
        String subBank = CryptoManager.getInstance().crypt(response.getSubBranchName(), 0, null);
        String certNo = CryptoManager.getInstance().crypt(response.getCertNo(), 0, null);
        String subBankCode = response.getSubBankCode();
        String merchantName = CryptoManager.getInstance().crypt(response.getShopName(), 0, null);
        response.setName(decryptName);
        response.setBankName(bankName);
        response.setCardNum(bankNo);
        response.setSubBranchName(subBank);
        response.setSubBankCode(subBankCode);
        merchInfo = response;
        AccountUtils.setUsername(activity, decryptName);
        // The status must be stored before the check below, because that check reads it back to
        // pick the header child.
        AccountUtils.setStatus(activity, AccountUtils.parseAccountStatus(response.getStatus()));
        String phoneNum = CryptoManager.getInstance().crypt(response.getPhone(), 0, null);
        AccountUtils.setPhone(activity, phoneNum);
        AccountUtils.setUsercertNo(activity, certNo);

        AccountUtils.setShopName(activity,merchantName);
        // The callback is invoked without a null check, so setMerchInfoCallback has to run before
        // the first response.
        merchInfoCallback.onMerchInfo(response);
        // FAIL shows the no-qualification header and SUCCESS shows the other one; any other status
        // leaves the current header as it is.
        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.FAIL) {
            showHideFragment(fragments[INDEX_NO_QUALIFICATION], fragments[INDEX_YES_QUALIFICATION]);
        } else if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
            showHideFragment(fragments[INDEX_YES_QUALIFICATION], fragments[INDEX_NO_QUALIFICATION]);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_mine1;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // One presenter answers both the merchant query (showMerchInfo or showError) and the
        // lottery query (showLotteryStatus).
        merchPresenter = new LotteryPresenter(activity);
        merchPresenter.setMerchantView(this);
        merchPresenter.setLotteryView(this);
        // Registering lets onUnreadNoticesChanged update the notice dot; onDestroy removes the
        // registration.
        LoadingManager.getInstance().addListener(this);
        // When the fragment is recreated, its children already exist in the child manager, so they
        // are reused rather than stacked as duplicates. Otherwise both are created and loaded into
        // the container with the no-qualification header shown.
        SupportFragment firstFragment = findChildFragment(NoQualificationFragment.class);
        if (firstFragment == null) {
            fragments[INDEX_NO_QUALIFICATION] = NoQualificationFragment.newInstance();
            fragments[INDEX_YES_QUALIFICATION] = YesQualificationFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_heald_container, INDEX_NO_QUALIFICATION, fragments[INDEX_NO_QUALIFICATION], fragments[INDEX_YES_QUALIFICATION]);
        } else {
            fragments[INDEX_NO_QUALIFICATION] = firstFragment;
            fragments[INDEX_YES_QUALIFICATION] = findChildFragment(YesQualificationFragment.class);
        }

        // Sets the header from the stored status before any query returns, using the same rule as
        // showMerchInfo.
        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.FAIL) {
            showHideFragment(fragments[INDEX_NO_QUALIFICATION], fragments[INDEX_YES_QUALIFICATION]);
        } else if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
            showHideFragment(fragments[INDEX_YES_QUALIFICATION], fragments[INDEX_NO_QUALIFICATION]);
        }

        sobotKey = NoCardPayApplication.getMetaData("sobotKey");
        robotFlag=NoCardPayApplication.getMetaData("robotFlag");

        SobotApi.initSobotSDK(activity,sobotKey,AppConfig.getInstance().productCode +"@"+ AccountUtils.getAccount(activity));

    }

    /**
     * Relies on initViews having bound every view. Each target page is pushed onto the parent
     * MainFragment.
     */
    @Override
    public void initListeners() {

        basicInfoView.setOnClickListener((View v)->{
            openQualificationPage(BasicInfoFragment.newInstance());
        });

        limitView.setOnClickListener((View v)->{
            ((MainFragment) getParentFragment()).start(DayLimitFragment.newInstance());
        });

        noticeView.setOnClickListener((View v)

                        -> {
                    startActivity(new Intent(activity, NoticeActivity.class));
                }

        );

        bankManagerView.setOnClickListener((View v)
                        -> {

                    // An approved account with no cached record triggers a new query. The bank
                    // manager page is still opened right away with whatever merchInfo holds at
                    // that moment.
                    if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS && merchInfo == null) {
                        queryMerchInfo();
                    }
                    openQualificationPage(BankManagerFragment.newInstance(merchInfo));
                }

        );

        billView.setOnClickListener((View v)

                        -> {
                    ((MainFragment) getParentFragment()).start(BillFragment.newInstance(true));
                }

        );

        recommenderCodeView.setOnClickListener((View v) -> {
            openQualificationPage(RecommenderCodeFragment.newInstance());
        });

        // Opened with no status check.
        supplementCardView.setOnClickListener((View v) -> {
            ((MainFragment) getParentFragment()).start(IDCardSupplementFragment.newInstance());
        });

        settingView.setOnClickListener((View v)

                        -> {
                    ((MainFragment) getParentFragment()).start(SettingFragment.newInstance());
                }

        );

        lotteryView.setOnClickListener((View v) -> {
                  // Only SUCCESS opens the lottery page; any other status shows a message dialog
                  // instead.
                  if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
                        ((MainFragment) getParentFragment()).start(LotteryFragment.newInstance());
                    } else {
                        DialogUtils.showMessageDialog(activity,activity.getResources().getString(R.string.dialog_title),this.activity.getString(R.string.no_success_qualification), false);
                    }
                }

        );

        agentView.setOnClickListener(v -> {

            try {
                // The agent page needs SUCCESS and a loaded merchInfo. With SUCCESS but no record
                // yet, the click does nothing.
                if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
                    if (merchInfo != null) {

                        String url="";

                        // allowEnvSwitch chooses between the two fixed hosts, and both URLs carry
                        // merchantCode and productCode.
                        if (NoCardPayConfig.allowEnvSwitch) {
                            url ="http://203.0.113.10:8080/wechatSupport/applyToBeAgent.html?merchantCode=" + AccountUtils.getMerchantCode(activity)+"&productCode="+ AppConfig.getInstance().productCode;

                        } else {
                            url = "https://agent.example/wechatSupport/applyToBeAgent.html?merchantCode=" + AccountUtils.getMerchantCode(activity)+"&productCode="+ AppConfig.getInstance().productCode;
                        }

                        ((MainFragment) getParentFragment()).start(MediaFragment.newInstance(activity.getString(R.string.agent),url));

                    }
                } else {
                    DialogUtils.showMessageDialog(activity,activity.getResources().getString(R.string.dialog_title),activity.getString(R.string.no_success_hint), false);
                }
            }catch (Exception e){
                // Any exception raised while building or opening the page is only logged.
                Logger.e("ssx", e.getMessage());
            }
        });

        // This entry opens the message board page, not startOnlineService; failures are printed
        // and swallowed.
        sobotView.setOnClickListener((View v)-> {
            try {
                openMessageBoard();//打开留言板
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initViews(View rootView) {

        basicInfoView = rootView.findViewById(R.id.basicinfo);
        limitView = rootView.findViewById(R.id.ctv_limit);
        noticeView = rootView.findViewById(R.id.ctv_notice);
        bankManagerView = rootView.findViewById(R.id.ctv_bankmanager);
        billView = rootView.findViewById(R.id.ctv_bill);
        recommenderCodeView = rootView.findViewById(R.id.ctv_recommender_code);
        supplementCardView = rootView.findViewById(R.id.ctv_supplementcard);
        settingView = rootView.findViewById(R.id.ctv_setting);
        lotteryView = rootView.findViewById(R.id.ctv_lottery);
        agentView = rootView.findViewById(R.id.ctv_agent);
        sobotView = rootView.findViewById(R.id.ctv_sobot);

        // The agent entry is visible only when productCode equals "XFT". productCode must be
        // non-null, or equals throws.
        if (AppConfig.getInstance().productCode.equals("XFT")) {
            agentView.setVisibility(View.VISIBLE);
        }else{
            agentView.setVisibility(View.GONE);
        }

    }

    /**
     * A failed query clears the cached record. Until a later query succeeds, the agent entry does
     * nothing and the bank manager click re-queries for approved accounts.
     */
    @Override
    public void showError(MidaRioException error) {
        merchInfo = null;
        Logger.e("ssx", "queryMerchFail:" + error.errMessage);
    }

    @Override
    public void onUnreadNoticesChanged(boolean hasUnread) {
        // The notice dot stays visible for as long as unread notices are reported.
        noticeView.setDotVisible(hasUnread);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps LoadingManager from calling back into this fragment after it
        // is destroyed.
        LoadingManager.getInstance().removeListener(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        String certExpiryFlag = AccountUtils.getCertNoExporyFlag(activity);

        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
            // For approved accounts, the flags "00", "-1" and "02" hide the ID-card supplement
            // entry, and any other value, including null, shows it. For other statuses the entry's
            // visibility is left unchanged.
            if ("00".equals(certExpiryFlag) || "-1".equals(certExpiryFlag) || "02".equals(certExpiryFlag)) {
                supplementCardView.setVisibility(View.GONE);
            } else {
                supplementCardView.setVisibility(View.VISIBLE);
            }
        }

        // Re-queried on every visit, so returning to the screen refreshes the stored status, the
        // header and the callback.
        queryMerchInfo();
    }

    /**
     * Sends client channel and channel from NoCardPayConfig; the request is skipped silently if
     * initData has not yet created the presenter.
     */
    public void queryLotteryStatus() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("clientChannel", NoCardPayConfig.clientChannel);
        params.put("channel", NoCardPayConfig.channel);
        if (merchPresenter != null) {
            merchPresenter.queryLotteryStatus(params, false);
        }
    }

    public void queryMerchInfo() {
        HashMap<String, Object> params = new HashMap<>();
        // The account goes through crypt mode 1 before sending, and channel here is the product
        // code rather than NoCardPayConfig.channel.
        String accnt = CryptoManager.getInstance().crypt(AccountUtils.getAccount(activity), 1, null);
        params.put("account", accnt);
        params.put("channel", AppConfig.getInstance().productCode);
        params.put("newBankFlag", newBankFlag);
        if (merchPresenter != null) {
            merchPresenter.queryMerchInfo(params, MerchInfo.class, false);
        }
    }

    /**
     * Must be called before the first merchant response arrives, since showMerchInfo calls the
     * callback unconditionally.
     */
    public void setMerchInfoCallback(MerchInfoCallback merchInfoCallback) {
        this.merchInfoCallback = merchInfoCallback;
    }
}
