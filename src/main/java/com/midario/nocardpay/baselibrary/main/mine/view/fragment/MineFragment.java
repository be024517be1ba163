/*
 * Runs the account menu screen: a two-section list whose rows are LimitRecord items, and a header
 * area that switches between a no-qualification child and a qualified child fragment. initData
 * creates the presenter, registers as a loading listener, attaches or recovers the two children
 * and starts the chat SDK. initViews builds the menu and routes each click by the item's level
 * code. Each time the screen becomes visible it adjusts the second section by account status and
 * certificate-expiry flag, then queries merchant info. showMerchInfo converts the result, stores
 * it through AccountUtils, notifies merchInfoCallback and picks the header tab; most destinations
 * are started through a parent that must be a MainFragment.
 */
package com.midario.nocardpay.baselibrary.main.mine.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.bankmanager.view.fragment.BankManagerFragment;
import com.midario.nocardpay.baselibrary.bill.view.BillFragment;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.MediaFragment;
import com.yanzhenjie.permission.AndPermission;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.mine.adapter.FunctionItemAdapter;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;
import com.midario.nocardpay.baselibrary.notification.view.activity.NoticeActivity;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.QualificationStatuInfoFragment;
import com.midario.nocardpay.baselibrary.recommendercod.view.fragment.RecommenderCodeFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.SettingFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.sobot.chat.api.model.Information;

import f.e.a.b.net.api.CryptoManager;
import app.notice.loading.LoadingListener;
import app.notice.loading.LoadingManager;
import app.base.log.Logger;
import app.limit.model.LimitRecord;
import app.limit.model.TextHolder;
import app.lottery.presenter.LotteryPresenter;
import app.lottery.view2.MerchInfoCallback;
import app.lottery.view2.MerchantView;
import app.base.permission.PermissionHelper;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.PicassoImageLoader2;
import com.sobot.chat.utils.LogUtils;
import com.sobot.chat.utils.SobotBitmapUtil;
import com.yanzhenjie.permission.PermissionListener;
import me.yokeyword.fragmentation.ISupportFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MineFragment extends BaseFragment implements MerchantView, LoadingListener {
    /**
     * Set through setMerchInfoCallback; showMerchInfo calls it directly, so it must be set before
     * the first merchant-info result arrives.
     */
    public MerchInfoCallback merchInfoCallback;

    /**
     * Menu codes kept in each LimitRecord's level by createMenuItem and matched by the click
     * switch in initViews; a level with no matching case shows a toast.
     */
    public static final int MENU_BASIC_INFO = 10010;
    public static final int MENU_BANK_MANAGER = 10011;
    public static final int MENU_BILL = 10012;
    public static final int MENU_NOTICE = 10013;
    public static final int MENU_SETTING = 10014;
    public static final int MENU_QR_CODE = 10015;
    public static final int MENU_AGENT = 10016;
    public static final int MENU_MSG_BOARD = 10017;
    public static final int MENU_ADD_INFO = 10018;
    public static final int MENU_USER_GUIDE = 10019;
    public static final int MENU_SUPPLEMENT_ID_CARD = 10020;
    public static final int MENU_CREDIT_CARD = 10021;

    /**
     * Index into fragments for each header child, and the initial index passed to
     * loadMultipleRootFragment.
     */
    public static final int TAB_NO_QUALIFICATION = 0;

    public static final int TAB_YES_QUALIFICATION = 1;

    /**
     * Latest merchant info after showMerchInfo has converted it; showError sets it back to null,
     * and the agent and add-info entries do nothing while it is null.
     */
    public MerchInfo merchInfo;

    /**
     * Read from application metadata in initData and reused by initSobot for the app key and robot
     * code.
     */
    public String sobotKey;
    public String robotFlag;

    /**
     * Created in initData with this fragment as its merchant view; requestMerchInfo sends nothing
     * while it is still null.
     */
    public LotteryPresenter lotteryPresenter;

    /**
     * The two header children, indexed by the TAB_ constants; initData fills it with new instances
     * or with children already attached.
     */
    public SupportFragment[] fragments = new SupportFragment[2];

    /**
     * The arguments bundle stays empty because the fragment takes no parameters.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();

        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_mine;
    }

    @Override
    public void initData(Bundle bundle) {
        lotteryPresenter = new LotteryPresenter(activity);
        lotteryPresenter.setMerchantView(this);

        // Paired with removeListener in onDestroy.
        LoadingManager.getInstance().addListener(this);

        // With no child attached yet, both are created and attached. When a child is already
        // there, the existing instances are looked up and reused.
        SupportFragment firstFragment = findChildFragment(NoQualificationFragment.class);
        if (firstFragment == null) {
            fragments[TAB_NO_QUALIFICATION] = NoQualificationFragment.newInstance();
            fragments[TAB_YES_QUALIFICATION] = YesQualificationFragment.newInstance();
            // TAB_NO_QUALIFICATION makes the no-qualification tab the one shown until the account status picks
            // otherwise.
            loadMultipleRootFragment(R.id.fl_heald_container, TAB_NO_QUALIFICATION, fragments[TAB_NO_QUALIFICATION], fragments[TAB_YES_QUALIFICATION]);
        } else {
            // 这里我们需要拿到mFragments的引用

            fragments[TAB_NO_QUALIFICATION] = firstFragment;
            fragments[TAB_YES_QUALIFICATION] = findChildFragment(YesQualificationFragment.class);
        }


        // Statuses other than FAIL and SUCCESS leave whichever tab was shown at attach time.
        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.FAIL) {
            showHideFragment(fragments[TAB_NO_QUALIFICATION], fragments[TAB_YES_QUALIFICATION]);
        } else if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
            showHideFragment(fragments[TAB_YES_QUALIFICATION], fragments[TAB_NO_QUALIFICATION]);
        }
        sobotKey = NoCardPayApplication.getMetaData("sobotKey");
        robotFlag = NoCardPayApplication.getMetaData("robotFlag");
        // The chat identity is channel@account, the same form initSobot uses; channel XFT with
        // account u1 gives XFT@u1.
        com.sobot.chat.SobotApi.initSobotSDK(activity, sobotKey, AppConfig.getInstance().channel + "@" + AccountUtils.getAccount(activity));


        // Handles the camera and storage request that requestCardReupload makes with code 1009; on
        // success it opens the same reupload page as the already-granted branch.
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                if (requestCode == 1009) {

                    ((MainFragment) getParentFragment()).startFragment(ShowHTMLFragment.newInstance(getString(R.string.card_reupload_title),
                            NoCardPayConfig.expiredUrl + "merchantCode=" + AccountUtils.getMerchantCode(activity)));
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // Only a permanently denied permission brings up the settings dialog, with request
                // code 300; other denials do nothing.
                if (AndPermission.hasAlwaysDeniedPermission(activity, perms)) {
                    AndPermission.defaultSettingDialog(MineFragment.this, 300).show();
                }
            }
        };
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.list_fun);
        // Fills sectionTitles and sectionItems, so it must run before the adapter receives them;
        // each call appends two more titles because nothing clears them.
        buildMenuData();
        adapter = new FunctionItemAdapter(activity);
        adapter.setData(sectionItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter.setItems(sectionTitles);
        // requestCardReupload uses this helper, and it is reached only through the click listener
        // set below, so the helper exists by then.
        permissionHelper = new PermissionHelper(activity);
        adapter.setItemClickListener((itemView, position, item) -> {
            LimitRecord limitRecord = item;
            // The level field holds the menu code that createMenuItem stored.
            switch (limitRecord.getLevel()) {
                case MENU_BASIC_INFO:
                    openFragmentIfQualified(BasicInfoFragment.newInstance());
                    break;
                case MENU_BANK_MANAGER:
                    // For a qualified account with no merchant info loaded yet, a query is sent,
                    // and its result arrives later through showMerchInfo. The fragment below is
                    // built with whatever merchInfo holds now, which may be null.
                    if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS && merchInfo == null) {
                        requestMerchInfo();
                    }
                    openFragmentIfQualified(BankManagerFragment.newInstance(merchInfo));
                    break;
                case MENU_BILL:
                    ((MainFragment) getParentFragment()).startFragment(BillFragment.newInstance(true));
                    break;
                case MENU_NOTICE:
                    Intent noticeIntent = new Intent(activity, NoticeActivity.class);
                    startActivity(noticeIntent);
                    break;
                case MENU_SETTING:
                    ((MainFragment) getParentFragment()).startFragment(SettingFragment.newInstance());
                    break;
                case MENU_QR_CODE:
                    // Only a SUCCESS account opens the recommender code; every other status gets
                    // the not-qualified message dialog.
                    if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
                        ((MainFragment) getParentFragment()).startFragment(RecommenderCodeFragment.newInstance());
                    } else {
                        DialogUtils.showMessageDialog(activity,
                                activity.getResources().getString(R.string.dialog_title),
                                activity.getString(R.string.no_success_hint),
                                false);
                    }
                    break;
                case MENU_AGENT:
                    // Needs SUCCESS status and loaded merchInfo; with SUCCESS but null merchInfo
                    // the click does nothing. allowEnvSwitch picks between two fixed hosts, and
                    // both URLs carry the merchant code and channel as productCode. Any exception
                    // is logged instead of propagating.
                    try {
                        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
                            if (merchInfo != null) {
                                String url = NoCardPayConfig.allowEnvSwitch ? "http://203.0.113.16:8080/wechatSupport/applyToBeAgent.html?merchantCode=" +
                                        AccountUtils.getMerchantCode(activity) + "&productCode=" + AppConfig.getInstance().channel :
                                        "https://agent.service.example/wechatSupport/applyToBeAgent.html?merchantCode=" +
                                                AccountUtils.getMerchantCode(activity) + "&productCode=" + AppConfig.getInstance().channel;
                                ((MainFragment) getParentFragment()).startFragment(MediaFragment.newInstance(activity.getString(R.string.agent), url));
                            }
                        } else {
                            DialogUtils.showMessageDialog(activity,
                                    activity.getResources().getString(R.string.dialog_title),
                                    activity.getString(R.string.no_success_hint),
                                    false);
                        }
                    } catch (Exception e) {
                        Logger.error("ssx", e.getMessage());
                    }
                    break;
                case MENU_MSG_BOARD:
                    try {
                        openMsgBoard();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MENU_ADD_INFO: {
                    // Same gating as the agent entry; the page receives merchantCode and channel
                    // as query parameters.
                    try {
                        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
                            if (merchInfo != null) {
                                String url = NoCardPayConfig.allowEnvSwitch ? "http://203.0.113.73:8080/microWap/webpay/elementPatchWebEntry.htm?merchantCode=" +
                                        AccountUtils.getMerchantCode(activity) + "&channel=" + AppConfig.getInstance().channel :
                                        "https://scan.service.example/microWap/webpay/elementPatchWebEntry.htm?merchantCode=" +
                                                AccountUtils.getMerchantCode(activity) + "&channel=" + AppConfig.getInstance().channel;
                                ((MainFragment) getParentFragment()).startFragment(MediaFragment.newInstance(activity.getString(R.string.mine_add_info), url));
                            }
                        } else {
                            DialogUtils.showMessageDialog(activity,
                                    activity.getResources().getString(R.string.dialog_title),
                                    activity.getString(R.string.no_success_hint),
                                    false);
                        }
                    } catch (Exception e) {
                        Logger.error("ssx", e.getMessage());
                    }

                    break;
                }
                case MENU_USER_GUIDE: {
                    // Exceptions are logged, so a failed open leaves the menu as it was.
                    try {
                        ((MainFragment) getParentFragment()).
                                startFragment(MediaFragment.newInstance(activity.getString(R.string.mine_user_guide),
                                        NoCardPayConfig.userGuide));
                    } catch (Exception e) {
                        Logger.error("ssx", e.getMessage());
                    }
                    break;
                }
                case MENU_SUPPLEMENT_ID_CARD:
                    // Goes through the camera and storage permission check before opening the
                    // page.
                    requestCardReupload();
                    break;
                case MENU_CREDIT_CARD:
                    ((MainFragment) getParentFragment())
                            .startFragment(ShowHTMLFragment
                                    .newInstance(getString(R.string.credit_card_payments),
                                            "https://wallet.95516.com/s/wl/webV2/402/page/help/creditCardRepayment.html"));
                    break;
                default:
                    // Any level without a case shows a toast saying the feature is being improved.
                    DialogUtils.showToast(activity, "此功能正在完善中...");
                    break;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the card reupload page only when the camera permission and both storage permissions
     * are held; otherwise it requests them with code 1009, and permissionCallback opens the page
     * on success. expiredUrl is joined directly to merchantCode=, so expiredUrl must already end
     * in a query separator; an expiredUrl ending in ? with code M1 gives ...?merchantCode=M1.
     */
    private void requestCardReupload() {
        if (!permissionHelper.hasPermissions(permissions)) {
            permissionHelper.requestPermissions(1009, permissionCallback, permissions);
        } else {
            ((MainFragment) getParentFragment()).startFragment(ShowHTMLFragment.newInstance(getString(R.string.card_reupload_title),
                    NoCardPayConfig.expiredUrl + "merchantCode=" + AccountUtils.getMerchantCode(this.activity)));
        }
    }

    public FunctionItemAdapter adapter;

    /**
     * Keyed by section header text, mapping each header to that section's rows; buildMenuData
     * fills it.
     */
    public ArrayMap<String, List<LimitRecord>> sectionItems = new ArrayMap<>();
    /**
     * Section headers in display order, matched to sectionItems by their text.
     */
    public ArrayList<TextHolder> sectionTitles = new ArrayList<>();

    /**
     * This same list object is stored in sectionItems, so onSupportVisible changes the second section in place
     * and only needs notifyDataSetChanged.
     */
    public LinkedList<LimitRecord> extraItems = new LinkedList<>();

    /**
     * Sets up and opens the chat screen. It sets the image loader, turns the SDK's debug logging
     * off, passes the app key and robot code read in initData and channel@account as name, nick
     * and partner id, and turns on the satisfaction prompt.
     */
    private void initSobot() {
        SobotBitmapUtil.setImageLoader(new PicassoImageLoader2());

        Information info = new Information();
        LogUtils.setIsDebug(false);

        info.setApp_key(sobotKey);

        //用户名
        info.setUser_name(AppConfig.getInstance().channel + "@" + AccountUtils.getAccount(activity));

        //用户昵称
        info.setUser_nick(AppConfig.getInstance().channel + "@" + AccountUtils.getAccount(activity));

        info.setPartnerid(AppConfig.getInstance().channel + "@" + AccountUtils.getAccount(activity));

        info.setShowSatisfaction(true);
        info.setRobotCode(robotFlag);

        // A string passed to onUrlClick is opened as a URI with ACTION_VIEW.
        com.sobot.chat.SobotApi.setHyperlinkListener(new com.sobot.chat.listener.HyperlinkListener() {
            @Override
            public void onUrlClick(String s) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(s));
                startActivity(intent);
            }

            @Override
            public void onEmailClick(String s) {
            }

            @Override
            public void onPhoneClick(String s) {

            }
        });
        com.sobot.chat.SobotApi.startSobotChat(activity, info);
    }

    @Override
    public void showMerchInfo(MerchInfo merchInfo) {
        // A null result is ignored, leaving the previous merchInfo, the stored account fields and
        // the tab unchanged.
        if (merchInfo == null) return;
        // The object passed in is changed in place and then kept as this.merchInfo, so the
        // caller's instance holds the converted values afterwards.
        String name = CryptoManager.getInstance().decrypt(merchInfo.getName(), 0, null);
        String bankName = CryptoManager.getInstance().decrypt(merchInfo.getBankName(), 0, null);
        String cardNo = CryptoManager.getInstance().decrypt(merchInfo.getCardNum(), 0, null);
        String subBranchName = CryptoManager.getInstance().decrypt(merchInfo.getSubBranchName(), 0, null);
        String certNo = CryptoManager.getInstance().decrypt(merchInfo.getCertNo(), 0, null);
        String subBankCode = merchInfo.getSubBankCode();
        String shopName = CryptoManager.getInstance().decrypt(merchInfo.getShopName(), 0, null);
        // Each converted value goes back into the field it came from. Cert number and shop name
        // are not written back to merchInfo; they are only stored through AccountUtils.
        // subBankCode passes through unchanged.
        merchInfo.setName(name);
        merchInfo.setBankName(bankName);
        merchInfo.setCardNum(cardNo);
        merchInfo.setSubBranchName(subBranchName);
        merchInfo.setSubBankCode(subBankCode);
        this.merchInfo = merchInfo;
        AccountUtils.setUsername(activity, name);
        // The status must be stored before the tab switch below, which reads it back through
        // getAccountStatus.
        AccountUtils.setStatus(activity, AccountUtils.parseAccountStatus(merchInfo.getStatus()));
        // The phone is converted and stored only through AccountUtils; it is not written back to
        // merchInfo.
        String phone = CryptoManager.getInstance().decrypt(merchInfo.getPhone(), 0, null);
        AccountUtils.setPhone(activity, phone);
        AccountUtils.setUsercertNo(activity, certNo);
        AccountUtils.setShopName(activity, shopName);
        // Runs before the tab switch, so the listener gets the converted info even when the status
        // selects neither tab.
        merchInfoCallback.onMerchInfo(merchInfo);
        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.FAIL) {
            showHideFragment(fragments[TAB_NO_QUALIFICATION], fragments[TAB_YES_QUALIFICATION]);
        } else if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
            showHideFragment(fragments[TAB_YES_QUALIFICATION], fragments[TAB_NO_QUALIFICATION]);
        }
    }

    /**
     * NOUPLOAD asks for confirmation, then opens the qualification status page. SUCCESS opens the
     * requested fragment. Every other status opens the status page without asking.
     */
    private void openFragmentIfQualified(ISupportFragment supportFragment) {
        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.NOUPLOAD) {
            DialogUtils.showConfirmDialog(activity,
                    activity.getResources().getString(R.string.dialog_title),
                    activity.getString(R.string.no_submit_qualification),
                    activity.getString(R.string.dialog_cancel),
                    (dialog, which) -> dialog.dismiss(),
                    activity.getString(R.string.dialog_ok),
                    (dialog, which) -> ((MainFragment) getParentFragment()).startFragment(QualificationStatuInfoFragment.newInstance()));
        } else if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
            ((MainFragment) getParentFragment()).startFragment(supportFragment);
        } else {
            ((MainFragment) getParentFragment()).startFragment(QualificationStatuInfoFragment.newInstance());
        }
    }

    private void openMsgBoard() {

        // Built the same way as the reupload URL: msgBoard followed directly by merchantCode= and
        // the code.
        String MineUrl = NoCardPayConfig.msgBoard + "merchantCode=" + AccountUtils.getMerchantCode(activity);
        ((MainFragment) getParentFragment()).startFragment(MediaFragment.newInstance(activity.getResources().getString(R.string.msgbord), MineUrl));

    }

    /**
     * The first section has eight entries when channel is XFT, counting basic info, bank, bill,
     * notice, setting, QR code, agent and message board, and seven otherwise. The second starts
     * with add-info, user guide and credit card. channel must be non-null here, or equals throws.
     */
    public void buildMenuData() {
        TextHolder header1 = new TextHolder();
        header1.setText("我的");
        sectionTitles.add(header1);

        TextHolder header2 = new TextHolder();
        header2.setText("账户");
        sectionTitles.add(header2);


        ArrayList<LimitRecord> data1 = new ArrayList<>();
        LimitRecord basicInfo = createMenuItem(activity.getResources().getString(R.string.mine_basic_info), R.drawable.ic_userinfo, MENU_BASIC_INFO);
        LimitRecord bankManager = createMenuItem(activity.getResources().getString(R.string.mine_bankmanager), R.drawable.ic_bankmanager, MENU_BANK_MANAGER);
        LimitRecord billExchange = createMenuItem(activity.getResources().getString(R.string.mine_bill), R.drawable.ic_bill, MENU_BILL);
        LimitRecord notice = createMenuItem(activity.getResources().getString(R.string.mine_notice), R.drawable.ic_mine_notification, MENU_NOTICE);
        LimitRecord setting = createMenuItem(activity.getResources().getString(R.string.setting), R.drawable.ic_setting, MENU_SETTING);
        LimitRecord qrcode = createMenuItem(activity.getResources().getString(R.string.mine_qrcode), R.drawable.ic_myqrcode, MENU_QR_CODE);
        LimitRecord agent = createMenuItem(activity.getResources().getString(R.string.agent), R.drawable.ic_agent, MENU_AGENT);
        LimitRecord sobot = createMenuItem(activity.getResources().getString(R.string.msgbord), R.drawable.ic_sobot, MENU_MSG_BOARD);
        data1.add(basicInfo);
        data1.add(bankManager);
        data1.add(billExchange);
        data1.add(notice);
        data1.add(setting);
        data1.add(qrcode);
        // The agent entry is added only for the XFT channel, so other channels never reach
        // MENU_AGENT through a click.
        if(AppConfig.getInstance().channel.equals("XFT")){
            data1.add(agent);
        }
        data1.add(sobot);

        LimitRecord addInfo = createMenuItem(activity.getResources().getString(R.string.mine_add_info), R.drawable.ic_add_info, MENU_ADD_INFO);
        LimitRecord userGuide = createMenuItem(activity.getResources().getString(R.string.mine_user_guide), R.drawable.ic_user_guide, MENU_USER_GUIDE);
        LimitRecord creditCard = createMenuItem(activity.getResources().getString(R.string.credit_card_payments), R.drawable.ic_credit_card_payments, MENU_CREDIT_CARD);

        // The order here is the display order of the second section; onSupportVisible later puts add-info first
        // or appends the ID card entry.
        extraItems.add(addInfo);
        extraItems.add(userGuide);
        extraItems.add(creditCard);
        // The header texts serve as keys, which is how sectionTitles lines up with sectionItems;
        // two headers with the same text would leave only one list.
        sectionItems.put(header1.getText(), data1);
        sectionItems.put(header2.getText(), extraItems);

    }


    /**
     * The icon resource id goes into count and the menu code into level; the adapter and the click
     * handler rely on these two fields carrying those values.
     */
    private LimitRecord createMenuItem(String title, int img, int menu) {
        LimitRecord limitRecord = new LimitRecord();
        limitRecord.setCount(img);
        limitRecord.setTitle(title);
        limitRecord.setLevel(menu);
        return limitRecord;
    }

    @Override
    public void onUnreadNoticesChanged(boolean hasUnread) {
    }

    public PermissionHelper permissionHelper;

    @Override
    public void onDestroy() {
        super.onDestroy();

        LoadingManager.getInstance().removeListener(this);
    }


    /**
     * Requested together by requestCardReupload; the page opens without a prompt only if all three
     * are already held.
     */
    public String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            // 存储权限
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Sent with every merchant-info query; it is static, so changing it affects every instance.
     */
    public static String newBankFlag = "1";

    /**
     * Sends the account (run through CryptoManager.encrypt), the channel and newBankFlag; the
     * answer comes back through showMerchInfo or showError.
     */
    public void requestMerchInfo() {
        HashMap<String, Object> param = new HashMap<>();
        String account = CryptoManager.getInstance().encrypt(AccountUtils.getAccount(activity), 1, null);
        param.put("account", account);
        String channel = AppConfig.getInstance().channel;
        param.put("channel", channel);
        param.put("newBankFlag", newBankFlag);
        if (lotteryPresenter != null) {
            lotteryPresenter.queryMerchInfo(param, MerchInfo.class, false);
        }
    }

    /**
     * Runs on each return to this screen, so the second section is rechecked every time, and
     * merchant info is queried whatever the status.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        String certExpiryFlag = AccountUtils.getCertNoExporyFlag(activity);

        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.SUCCESS) {
            LimitRecord supplement = createMenuItem(activity.getResources().getString(R.string.mine_supplementidcard), R.drawable.ic_idsupplement, MENU_SUPPLEMENT_ID_CARD);
            LimitRecord addInfo = createMenuItem(activity.getResources().getString(R.string.mine_add_info), R.drawable.ic_add_info, MENU_ADD_INFO);

            // Expiry flags 00, -1 and 02 put the add-info entry at the front; any other flag, null
            // included, appends the ID-card supplement entry. remove and contains are given
            // freshly built records, so what they match depends on LimitRecord's equals.
            if ("00".equals(certExpiryFlag) || "-1".equals(certExpiryFlag) || "02".equals(certExpiryFlag)) {
                extraItems.remove(supplement);
                if (!extraItems.contains(addInfo)) {
                    extraItems.addFirst(addInfo);
                }
            } else {
                extraItems.remove(addInfo);
                if (!extraItems.contains(supplement)) {
                    extraItems.add(supplement);
                }
            }


            // Not reached for statuses other than SUCCESS, which leaves the section as it was last
            // set.
            adapter.notifyDataSetChanged();
        }
        requestMerchInfo();
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public void showError(MidaRioException exception) {
        // With merchInfo cleared, the agent and add-info entries do nothing until a later query
        // succeeds; the tab and the stored account fields stay as they were.
        merchInfo = null;
        Logger.error("ssx", "queryMerchFail:" + exception.errMessage);
    }

    public void setMerchInfoCallback(MerchInfoCallback merchInfoCallback) {
        this.merchInfoCallback = merchInfoCallback;
    }

    /**
     * Built in initData; requestCardReupload passes it with the permission request.
     */
    public PermissionListener permissionCallback;
}
