/*
 * Collects a merchant's qualification details and submits them in two network steps. initViews
 * wires the widgets and the presenter, starts location, and requests the OCR identity data,
 * business scopes and bank list; the presenter answers through the view callbacks, which fill the
 * fields and the shared state. Tapping Next checks the agreement and the location permission, and
 * then calls submitBasicInfo. That method validates the form, fills submitParams and sends
 * checkMerchantInfo. A status of "1" in showThreeElementResult leads to submitWithLocation, which
 * adds the location and sends submitCertificate on the same map. Typing in the sub-bank field is
 * debounced for 300 ms through SearchHandler before each search.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import com.yanzhenjie.permission.AndPermission;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.MediaFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.comm.CommonHelper;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ResultSingleBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubmitOcrInfo;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ThreeElementResult;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.FlowLayout;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.HPSubBankEditView;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.QualificationEditView;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.TagFlowLayout;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.BankCardNoEditTextView;
import com.umeng.analytics.MobclickAgent;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.yanzhenjie.permission.PermissionListener;
import f.e.a.b.net.api.CryptoManager;
import app.base.photo.PhotoUploadManager;
import app.base.log.Logger;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import app.base.qualification.adapter.FlowAdapter;
import app.base.qualification.adapter.ScopeOfExperienceAdapter;
import app.presenter.QualificationPresenterImpl;
import app.ui.popup.CustomPopupWindow;
import f.e.a.b.u.view.BankView;
import f.e.a.b.u.view.SubmitOcrView;
import f.e.a.b.u.view.SuccessView;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.ScreenUtils;
import app.util.ValidateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view for OCR, bank and submit results, and as the listener for clicks,
 * card-number completion and sub-bank selection.
 */
public class FaceQuaBasicInfoFragment extends BaseFragment implements SubmitOcrView, BankView, SuccessView, HPSubBankEditView.OnSubBankSelectedListener, View.OnClickListener, BankCardNoEditTextView.OnCardNoInputListener {
    /**
     * Message code for a pending sub-bank search, so a newer keystroke can cancel the pending
     * search through removeMessages.
     */
    private static final int SEARCH_WHAT = 1001;


    /**
     * Created in initViews before any request. requestOcrInfo, requestScopeOptions and
     * onCardNoComplete check it for null; the other request paths use it directly.
     */
    private QualificationPresenterImpl presenter;
    /**
     * Taken from the application in initViews. It is started there, started again after the
     * location permission is granted, and asked for a new fix from the missing-location dialog.
     */
    private PhotoUploadManager locationHelper;

    private QualificationEditView nameEdit;
    private QualificationEditView certNoEdit;
    private QualificationEditView merchantNameEdit;
    private TextView nationText;
    private TextView sexText;
    private EditText issueAuthorityEdit;
    private TextView startDateText;// 有效期开始日期
    private TextView endDateText;//  有效期结束日期
    private TextView addressText;
    private TextView occupationText;
    private ImageView shareCameraView;
    private QualificationEditView shareCodeEdit;
    private TextView scopeText;
    private TagFlowLayout scopeFlowLayout;
    /**
     * Draws one tag per entry of selectedScopes, and each tag has its own delete button.
     */
    private FlowAdapter<ScopeOfExperienceList.ListBean> scopeAdapter;
    private HPSubBankEditView cardNoEdit;
    private BankCardNoEditTextView bankCardEdit;
    private TextView bankNameText;
    private TableRow subBankRow;
    private LinearLayout subBankLayout;
    private HPSubBankEditView subBankEdit;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private Button nextButton;
    /**
     * Shared by the tag list, the popup's checkboxes and joinScopeNames. submitBasicInfo requires
     * between 1 and 10 entries.
     */
    private List<ScopeOfExperienceList.ListBean> selectedScopes = new ArrayList<>();
    /**
     * Filled by showScopeOfExperience with the decrypted business names, and read each time the
     * scope popup is built.
     */
    private List<ScopeOfExperienceList.ListBean> scopeOptions = new ArrayList<>();
    private TableRow scopeRow;
    private CustomPopupWindow scopePopup;
    /**
     * Set by the occupation picker, then computed again in submitBasicInfo from the text currently
     * shown.
     */
    private String occupationCode;
    /**
     * Picker positions index into this list, so its order must match the order of entries in
     * occupationCodes.
     */
    private ArrayList<String> occupationNames = new ArrayList<>();
    /**
     * Maps each shown occupation name to its code, so the code can be found from the TextView text
     * alone.
     */
    private HashMap<String, String> occupationCodes = new HashMap<>();
    private OptionsPickerView<String> occupationPicker;
    private OptionsPickerView<String> bankPicker;
    /**
     * A name is added only if absent, so calling showBankList again does not repeat names in the
     * picker.
     */
    private List<String> bankNames = new ArrayList<>();

    /**
     * Starts empty and is replaced by showBankList. showSingleBank returns early while its list is
     * still null.
     */
    private BankList bankList = new BankList();
    /*选择的主账号,可修改*/
    private BankList.ListBean selectedBank = new BankList.ListBean();

    /**
     * Reset to an empty bean whenever a bank is picked, so a sub-bank code from the previous bank
     * cannot be submitted.
     */
    private SubBankBean.ListBean selectedSubBank = new SubBankBean.ListBean();

    /**
     * Location permissions, checked before submitting and again after returning from the location
     * settings screen.
     */
    private String[] permissions = PermissionConstants.LOCATION;
    private PermissionHelper permissionHelper;
    /**
     * One callback serves both request codes. 1009 opens the scanner, and 1008 starts location and
     * then submits.
     */
    private PermissionListener permissionCallback;
    /**
     * Request code that onActivityResult matches to find the QR scanner result.
     */
    private int scanRequestCode = 100;
    private SearchHandler searchHandler;
    /**
     * Recommender sent by the server with the OCR data. When it is non-empty, it takes priority
     * over the typed share code and locks that field.
     */
    private String recommender;
    /**
     * One map reused across both submit steps. Keys put by submitBasicInfo carry over into
     * submitCertificate, except the ones that submitWithLocation removes.
     */
    private HashMap<String, Object> submitParams = new HashMap<>();
    /**
     * Page size for sub-bank searches, sent as a string.
     */
    private static String PAGE_SIZE = "30";


    /**
     * 支行输入框内容变化监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // Logs only. The search is driven from afterTextChanged.
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.debug("QuaBasicInfo", "beforeTextChanged");
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("QuaBasicInfo", "onTextChanged");
        }

        // Debounces sub-bank searches. Each edit replaces any pending search, so typing three
        // characters 100 ms apart sends a single search 300 ms after the last one.
        @Override public void afterTextChanged(Editable s) {
            // For a bank that needs a sub-bank but has the bank code "-1", this shows a tip and
            // schedules no search.
            if (selectedBank!=null && "1".equals(selectedBank.getSubBankFlag())){
                if (selectedBank==null || "-1".equals(selectedBank.getBankCode())){
                    String title = activity.getString(R.string.tip);
                    String tipMessage = activity.getString(R.string.select_bank_tip);
                    DialogUtils.showMessageDialog(activity, title, tipMessage, true);
                    return;
                }
            }

            // Drops the search queued by the previous keystroke, so only the latest text is
            // searched.
            searchHandler.removeMessages(SEARCH_WHAT);
            Message msg = searchHandler.obtainMessage();
            msg.what = SEARCH_WHAT;
            msg.obj = s.toString();
            searchHandler.sendMessageDelayed(msg,300);
        }
    };

    /**
     * Static, and holds the fragment only through a WeakReference, so a delayed message does not
     * keep a destroyed fragment alive. Once the fragment has been collected, the message is
     * dropped.
     */
    private static class SearchHandler extends Handler{
        WeakReference<FaceQuaBasicInfoFragment> bankWeakRef ;

        public SearchHandler(FaceQuaBasicInfoFragment faceQuaBasicInfoFragment){
            super();
            bankWeakRef = new WeakReference<>(faceQuaBasicInfoFragment);
        }

        @Override public void handleMessage(Message msg) {
            switch (msg.what){
                case SEARCH_WHAT:
                    String searchString = (String) msg.obj;
                    // The text is trimmed, and blank text is ignored. This covers the empty text
                    // set when the bank picker clears the field.
                    if (searchString!=null){
                        searchString = searchString.trim();
                        FaceQuaBasicInfoFragment faceQuaBasicInfoFragment = bankWeakRef.get();
                        if(faceQuaBasicInfoFragment!=null &&
                                !TextUtils.isEmpty(searchString))
                        {
                            // Reads selectedBank when the message is handled, not when the key was
                            // typed, so a bank changed within the 300 ms is the one searched.
                            faceQuaBasicInfoFragment.requestSubBankList(faceQuaBasicInfoFragment.selectedBank.getBankCode(),searchString);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns true, so every back press is reported as handled by this fragment.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears the OCR-derived identity fields and the server recommender.
        realName = null;
        certNo = null;
        address = null;
        birthday = null;
        nation = null;
        expireDate = null;
        issueAuthority = null;
        sex = null;
        issueDate = null;
        recommender = null;
        super.onDestroy();
    }

    @Override
    public void initViews(View view) {
        // Sets the page title and finds every form view used later by validation and submit.
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(activity.getResources().getString(R.string.title_verified));

        nameEdit = view.findViewById(R.id.et_userName);
        certNoEdit = view.findViewById(R.id.certNo);
        merchantNameEdit = view.findViewById(R.id.merchantName);
        nationText = view.findViewById(R.id.tv_nation);
        sexText = view.findViewById(R.id.tv_sex);
        issueAuthorityEdit = view.findViewById(R.id.et_issue_authority);
        startDateText = view.findViewById(R.id.tv_start_date);
        endDateText = view.findViewById(R.id.tv_end_date);
        addressText = view.findViewById(R.id.tv_address);
        occupationText = view.findViewById(R.id.tv_occupation);
        shareCameraView = view.findViewById(R.id.shareCamera);
        shareCodeEdit = view.findViewById(R.id.shareCode);
        scopeText = view.findViewById(R.id.scopeOfExperience);
        scopeFlowLayout = view.findViewById(R.id.tagScopeOfExperience);
        scopeRow = view.findViewById(R.id.tableRowScopeOfExperience);
        // ScreenUtils.init runs before screenWidth is read. The tag layout takes the full screen
        // width, and -2 is WRAP_CONTENT height.
        ScreenUtils.init(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams(ScreenUtils.screenWidth, -2);
        scopeFlowLayout.setLayoutParams(params);
        cardNoEdit = view.findViewById(R.id.card_no);
        bankCardEdit = view.findViewById(R.id.relaBankCard);
        // Shows a Done action on the bank card keyboard.
        bankCardEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        bankNameText = view.findViewById(R.id.bank_name);
        subBankRow = view.findViewById(R.id.opening_sub_bank);
        subBankLayout = view.findViewById(R.id.linear_subbank);
        subBankEdit = view.findViewById(R.id.sub_bank);
        agreementCheckBox = view.findViewById(R.id.checkbox);
        agreementText = view.findViewById(R.id.tv_agreement);
        agreementText.setText(getString(R.string.privacy_policy));
        nextButton = view.findViewById(R.id.nextButton);

        permissionCallback = new PermissionListener() {
            @Override public void onSucceed(int requestCode, @NonNull List<String> deniedPermissionList) {
                // The scan intent carries a flag extra, and its result returns under
                // scanRequestCode. For code 1008, location is started before submitBasicInfo, so
                // the coordinates can be available by the second submit step.
                if (requestCode == 1009) {
                    // 扫一扫权限获取成功
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("paperFromQualificationFragmentFlag", true);
                    startActivityForResult(intent, scanRequestCode);
                } else if (requestCode == 1008) {
                    //位置权限获取成功，启动定位
                    locationHelper.start();

                    //提交用户填写的信息
                    submitBasicInfo();
                }
            }

            @Override public void onFailed(int requestCode, @NonNull List<String> deniedPermissionList) {
                // Only a permanent denial opens the settings dialog. Any other denial ends
                // silently, and the user must tap again.
                if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissionList)) {
                    AndPermission.defaultSettingDialog(FaceQuaBasicInfoFragment.this, 300).show();
                }
            }
        };

        // The selected position is read as an index into bankList.getList(), which must line up
        // with the names given to setPicker.
        bankPicker = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            BankList.ListBean pickedBank = bankList.getList().get(options1);
            // Clears the sub-bank text, its suggestions and the selection, so nothing from the old
            // bank remains. The empty text reaches SearchHandler, which ignores it.
            subBankEdit.setText("");
            subBankEdit.clearItems();
            selectedSubBank = new SubBankBean.ListBean();

            // From here on, sub-bank searches and submitBasicInfo use the newly picked bank.
            selectedBank = pickedBank;

            String bankName = pickedBank.getBankName();
            String subBankFlag = pickedBank.getSubBankFlag();

            // An empty bank name leaves the previous label in place, but the selection has still
            // changed.
            if (!TextUtils.isEmpty(bankName)) {
                bankNameText.setText(bankName);
            }
            setSubBankVisible(subBankFlag);
        }).build();

        // Each tag's delete button removes the entry at the position captured when its view was
        // built. notifyDataChanged then rebuilds the views, so their positions stay current.
        scopeAdapter = new FlowAdapter<ScopeOfExperienceList.ListBean>(selectedScopes) {
            @Override public View createView(FlowLayout parent, int position, ScopeOfExperienceList.ListBean info) {
                FrameLayout tagView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.layout_tag_view, scopeFlowLayout, false);
                TextView nameText = tagView.findViewById(R.id.tv_name);
                nameText.setText(info.getBusinessName());
                ImageView deleteView = tagView.findViewById(R.id.iv_delete);
                deleteView.setOnClickListener(v -> {
                    selectedScopes.remove(position);
                    // Hides the tag row once the last scope is removed.
                    if (selectedScopes.size() <= 0) {
                        scopeRow.setVisibility(View.GONE);
                    } else {
                        scopeRow.setVisibility(View.VISIBLE);
                    }
                    scopeAdapter.notifyDataChanged();
                });
                return tagView;
            }
        };
        scopeFlowLayout.setAdapter(scopeAdapter);

        // The presenter must exist, and the three views must be registered, before the requests at
        // the end of this method.
        presenter = new QualificationPresenterImpl(activity);
        presenter.setSubmitView(this);
        presenter.setBankView(this);
        presenter.setQualificationView(this);

        //权限帮助类，判断手机是否开启权限.
        permissionHelper = new PermissionHelper(activity);

        // The sub-bank text watcher posts to this handler, so the handler must exist before the
        // user types.
        searchHandler = new SearchHandler(this);

        // 获取定位服务
        locationHelper = ((NoCardPayApplication) activity.getApplication()).getLocationService();
        // 注册定位监听
        locationHelper.registerListener();

        // 启动定位
        locationHelper.start();

        // The OCR, scope and bank list requests are sent in this order. The occupation list is
        // built locally, without a request.
        requestOcrInfo();

        requestScopeOptions();
        initOccupations();
        requestBankList();

    }

    /**
     * Only the flag "1" shows the sub-bank input. Any other value, including null, hides it.
     */
    private void setSubBankVisible(String subBankFlag) {
        if ("1".equals(subBankFlag)) {
            subBankLayout.setVisibility(View.VISIBLE);
        } else {
            subBankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the eight occupations in picker order, then their name-to-code map, and finally the
     * picker, which needs the filled list.
     */
    private void initOccupations() {
        occupationNames.add(activity.getResources().getString(R.string.occ0));
        occupationNames.add(activity.getResources().getString(R.string.occ1));
        occupationNames.add(activity.getResources().getString(R.string.occ2));
        occupationNames.add(activity.getResources().getString(R.string.occ3));
        occupationNames.add(activity.getResources().getString(R.string.occ4));
        occupationNames.add(activity.getResources().getString(R.string.occ5));
        occupationNames.add(activity.getResources().getString(R.string.occ6));
        occupationNames.add(activity.getResources().getString(R.string.occ7));

        // The map is keyed by the shown name. Text that is not one of these names, such as an
        // untouched hint, yields null, and submitBasicInfo rejects it.
        occupationCodes.put(activity.getResources().getString(R.string.occ0), activity.getResources().getString(R.string.occCode0));
        occupationCodes.put(activity.getResources().getString(R.string.occ1), activity.getResources().getString(R.string.occCode1));
        occupationCodes.put(activity.getResources().getString(R.string.occ2), activity.getResources().getString(R.string.occCode2));
        occupationCodes.put(activity.getResources().getString(R.string.occ3), activity.getResources().getString(R.string.occCode3));
        occupationCodes.put(activity.getResources().getString(R.string.occ4), activity.getResources().getString(R.string.occCode4));
        occupationCodes.put(activity.getResources().getString(R.string.occ5), activity.getResources().getString(R.string.occCode5));
        occupationCodes.put(activity.getResources().getString(R.string.occ6), activity.getResources().getString(R.string.occCode6));
        occupationCodes.put(activity.getResources().getString(R.string.occ7), activity.getResources().getString(R.string.occCode7));

        initOccupationPicker();
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static FaceQuaBasicInfoFragment newInstance() {
        Bundle args = new Bundle();
        FaceQuaBasicInfoFragment fragment = new FaceQuaBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initListeners() {
        // Clicks on the bank name, occupation, scope, scan icon, agreement and Next all route to
        // onClick. The card input reports completion to onCardNoComplete, and the sub-bank field
        // reports a selection to onSubBankSelected.
        bankNameText.setOnClickListener(this);
        occupationText.setOnClickListener(this);
        scopeText.setOnClickListener(this);
        shareCameraView.setOnClickListener(this);
        bankCardEdit.setBankCardInputListener(this);
        subBankEdit.setLisenter(this);
        subBankEdit.addTextChangedListener(textWatcher);
        agreementText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_basic_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Requests the issuer bank list for the current channel.
     */
    private void requestBankList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);

        //网络请求，获取银行列表
        presenter.queryBankList(params, true);
    }

    /**
     * Requests the business-scope options for the client channel and channel.
     */
    private void requestScopeOptions() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("clientChannel", AppConfig.getInstance().clientChannel);
        params.put("channel", AppConfig.getInstance().channel);

        //联网获取--业务范围
        if (presenter != null) {
            presenter.queryScopeOfExperience(params, false);
        }
    }

    //按关键字查询支行列表
    private void requestSubBankList(String bankCode, String searchText) {
        // The bank code is passed through String.valueOf, so a null code is sent as the text
        // "null".
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);
        params.put("bankCode", String.valueOf(bankCode));
        params.put("searchText", searchText);
        params.put("pageSize", PAGE_SIZE);
        presenter.querySubBankList(params, false);
    }

    /**
     * Second submit step. The address and coordinates are read from AppConfig, and if either is
     * empty, the user is asked to try again instead of submitting.
     */
    private void submitWithLocation() {
        String address = AppConfig.getInstance().getString("address");
        String coordinate = AppConfig.getInstance().getString("location");

        //验证通过,获取地理坐标失败，弹框提示用户是否重新获取
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(coordinate)) {
            // The first button asks for a new location. The second button opens the system
            // location settings with request 101, and onActivityResult submits again from there.
            DialogUtils.showTwoButtonDialog(activity, activity.getString(R.string.dialog_title), activity.getString(R.string.message_alert_no_found_gps), activity.getString(R.string.dialog_ok), (dialog, which) -> {
                //获取当前经纬度
                locationHelper.requestLocation();
                // Reports the failed location lookup to analytics, together with the device brand
                // and SDK level.
                MobclickAgent.reportError(activity, "上传资质获取地理位置失败:" + Build.BRAND + "Android:" + Build.VERSION.SDK_INT);
                dialog.dismiss();
            }, activity.getString(R.string.go_setting), (dialog, which) -> {
                //跳转到系统定位设置
                Intent intent1 = new Intent();
                intent1.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent1, 101);
            });
        } else {
            submitParams.put("location", coordinate);
            submitParams.put("address", address);

            // Sends "1" while the account status is NOUPLOAD, and "2" for any other status.
            if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.NOUPLOAD) {

                submitParams.put("type", "1");
            } else {

                submitParams.put("type", "2");
            }

            //商户经营业务范围、职业、推荐人信息备案接口
            submitParams.put("stepCode", "J005");
            // These two keys belong only to the checkMerchantInfo step, so they are removed before
            // the reused map is sent again.
            submitParams.remove("oauthTpye");
            submitParams.remove("protocolVersion");
            presenter.submitCertificate(submitParams, true);
        }
    }

    @Override
    public void showSingleBank(ResultSingleBankBean resultSingleBankBean) {

        Logger.info("QuaBank", "--selectedBank::resultSingleBankBean=" + resultSingleBankBean.toString());
        if (TextUtils.isEmpty(resultSingleBankBean.getBankCode()) || bankList.getList() == null) {
            return;
        }

        BankList.ListBean selected = findBankByCode(bankList.getList(), resultSingleBankBean.getBankCode());
        if (selected != null) {
            bankNameText.setText(selected.getBankName());
        }

        for (BankList.ListBean bankBean : bankList.getList()) {

            if (bankBean.getBankCode().equals(resultSingleBankBean.getBankCode())) {
                selectedBank = bankBean;
                setSubBankVisible(bankBean.getSubBankFlag());
                break;
            }
        }
    }

    @Override
    public void onSubmitSuccess() {
        // Replaces this fragment with the success page, so back navigation does not return to the
        // form.
        QualificationSuccessFragment fragment = QualificationSuccessFragment.newInstance();
        startWithPop(fragment);
    }

    private void showScanError() {
        // The confirm button only closes the dialog.
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.tip), activity.getString(R.string.hint_scanner_error), true, activity.getString(R.string.dialog_ok), (dialog, which) -> dialog.cancel());
    }

    /**
     * Does nothing while the popup is open. Otherwise it builds a new popup each time. The options
     * come from scopeOptions, which stays empty until showScopeOfExperience has run, and the
     * current selectedScopes are shown as checked.
     */
    private void showScopePopup(View anchor) {
        if (scopePopup != null && scopePopup.isShowing()) {
            return;
        }
        // Inflated with no parent because the popup window hosts it.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_scope_experiences, null, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> scopePopup.dismiss());
        // Checkbox changes are written straight into selectedScopes, so Cancel closes the popup
        // without undoing them. OK only hands the list to the tag adapter and updates the row
        // visibility.
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            Logger.info("QuaBasicInfo", "currentSelectCheckBoxs:" + selectedScopes.size());
            if (selectedScopes.size() <= 0) {
                scopeRow.setVisibility(View.GONE);
            } else {
                scopeRow.setVisibility(View.VISIBLE);
                scopeAdapter.setItems(selectedScopes);
            }
            scopePopup.dismiss();
        });

        GridView gridView = view.findViewById(R.id.checkbox_Gridview);
        ScopeOfExperienceAdapter adapter = new ScopeOfExperienceAdapter(activity);
        // Unchecking removes the first entry with the same business name. Checking appends the
        // item. Either way, the tag row and its views are refreshed at once.
        adapter.setSelectionListener((info, checked) -> {
            if (!checked) {
                for (ScopeOfExperienceList.ListBean b : selectedScopes) {
                    if (b.getBusinessName().equals(info.getBusinessName())) {
                        selectedScopes.remove(b);
                        break;
                    }
                }
            } else {
                selectedScopes.add(info);
            }
            if (selectedScopes.size() <= 0) {
                scopeRow.setVisibility(View.GONE);
            } else {
                scopeRow.setVisibility(View.VISIBLE);
            }
            scopeAdapter.notifyDataChanged();
        });

        gridView.setAdapter(adapter);
        adapter.setItems(scopeOptions);
        adapter.setSelectedItems(selectedScopes);
        scopePopup = new CustomPopupWindow.PopupBuilder(activity)
                .setContentView(view)
                .setDimAmount(0.4f)
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .build();
        // Shows the popup at the bottom of the window, centered horizontally.
        scopePopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Validates the form in this order and stops at the first failure with a toast. A missing
     * phone stops it with only a log entry. When all checks pass, it fills submitParams and sends
     * checkMerchantInfo. Submission then goes on only through showThreeElementResult.
     */
    private void submitBasicInfo() {
        // Without a stored phone, the method stops with only a log entry and no message to the
        // user.
        String phone = AccountUtils.getPhone(activity);
        if (TextUtils.isEmpty(phone)) {
            Logger.error("QuaBank", "phone null");
            return;
        }

        // 商户名称
        String merchantName = merchantNameEdit.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(merchantName)) {
            DialogUtils.showToast(activity, getString(R.string.public_merchant_name_hint));
            return;
        }

        //商户经营业务
        if (selectedScopes.size() <= 0) {
            DialogUtils.showToast(activity, getString(R.string.public_scope_of_experience_hint));
            return;
        }

        //商户职业
        occupationCode = occupationCodes.get(occupationText.getText().toString());
        if (TextUtils.isEmpty(occupationCode)) {
            DialogUtils.showToast(activity, getString(R.string.hint_occupation));
            return;
        }

        //商户经营业务最大为10个
        if (selectedScopes.size() > 10) {
            DialogUtils.showToast(activity, getString(R.string.public_scope_of_experience_max_hint));
            return;
        }

        String inputRecommender = shareCodeEdit.getText().toString().trim();
        //推荐码,APP内无推荐人信息时，手动输出推荐码
        if (TextUtils.isEmpty(recommender) && TextUtils.isEmpty(inputRecommender)) {
            DialogUtils.showToast(activity, getString(R.string.public_sharecode_hint));
            return;
        }

        //银行卡号校验
        String tempBankCard = bankCardEdit.getText().toString();
        if (!ValidateUtils.isBankCardNo(tempBankCard)) {
            DialogUtils.showToast(activity, getString(R.string.public_bank_Name_hint));
            return;
        }

        // The bank label must be set, either by the picker or by the card lookup.
        if (TextUtils.isEmpty(bankNameText.getText())) {
            DialogUtils.showToast(activity, getString(R.string.select_bank_tip));
            return;
        }
        Logger.info("QuaBasicInfo", "mMainBank:" + selectedBank.toString());
        //验证支行信息
        if ("1".equals(selectedBank.getSubBankFlag())) {
            if (TextUtils.isEmpty(subBankEdit.getText())) {
                DialogUtils.showToast(activity, getString(R.string.select_subbank_tip));
                return;
            }
        }


        // Spaces are removed before encryption, so "6222 0000" is sent as "62220000".
        String bankCard = tempBankCard.trim().replace(" ", "");//去掉空格

        //参数信息
        submitParams.put("name", CryptoManager.getInstance().crypt(realName, 1, null));
        submitParams.put("cardNum", CryptoManager.getInstance().crypt(bankCard, 1, null));
        submitParams.put("certNo", CryptoManager.getInstance().crypt(certNo, 1, null));
        submitParams.put("shopName", CryptoManager.getInstance().crypt(merchantName, 1, null));
        submitParams.put("businessScope", CryptoManager.getInstance().crypt(joinScopeNames(), 1, null));
        submitParams.put("bankCode", selectedBank.getBankCode());
        submitParams.put("occupation", CryptoManager.getInstance().crypt(occupationCode, 1, null));
        // Removes any sub-bank code left from an earlier attempt. A new code is added only if a
        // suggestion was picked, so typed text with no picked suggestion sends no subBankCode.
        submitParams.remove("subBankCode");
        if (!TextUtils.isEmpty(subBankEdit.getText())) {
            String subBankCode = selectedSubBank.getSubBankCode();
            if (!TextUtils.isEmpty(subBankCode)) {
                submitParams.put("subBankCode", subBankCode);
            }
        }

        // The server recommender takes priority over the typed share code.
        if (TextUtils.isEmpty(recommender)) {
            Logger.info("QuaBasicInfo", "inputRecommender:" + inputRecommender);

            //手动输入的推荐码
            submitParams.put("recommender", CryptoManager.getInstance().crypt(inputRecommender, 1, null));
        } else {
            //服务端返回的推荐人
            Logger.info("QuaBasicInfo", "recommender:" + recommender);
            submitParams.put("recommender", CryptoManager.getInstance().crypt(recommender, 1, null));
        }

        submitParams.put("clientChannel", NoCardPayConfig.clientChannel);
        submitParams.put("channel", AppConfig.getInstance().channel);

        //商户基本信息
        submitParams.put("oauthTpye", "02");
        submitParams.put("protocolVersion", "1.0.1");
        // Only a status of "1" in showThreeElementResult continues the submission.
        presenter.checkMerchantInfo(submitParams, true);
    }

    /**
     * ocr信息获取
     */
    private String realName;
    /**
     * These OCR fields and realName are set by showSubmitOcrInfo and cleared in onDestroy. Only
     * realName and certNo are submitted.
     */
    private String certNo;
    private String nation;
    private String sex;
    private String issueDate;
    private String expireDate;
    private String address;
    private String issueAuthority;
    private String birthday;

    @Override
    public void onError(MidaRioException e) {
        String errMsg;
        String action = e.action;
        errMsg = action + "：接口异常：" + e.getMessage() + "\n" + e.errMessage + "[" + e.responseCode + "]";
        Logger.error("QuaBasicInfo", errMsg);

        MobclickAgent.reportError(activity, action + "：异常：" + e.getMessage() + "\n错误描述:" + e.errMessage + "[" + e.responseCode + "]");

        if ("submitFaceOpenCurrentStep.do".equals(action) || "checkMerchantBaseInfo.do".equals(action)) {
            // Response code 1000 shows a dialog that cannot be cancelled. It leads to the
            // compensation web page, which replaces this fragment.
            if (String.valueOf(1000).equals(e.responseCode)) {
                MobclickAgent.reportError(activity, action + "：异常：进入注册补偿机制！");
                DialogUtils.showConfirmDialog(activity, activity.getString(R.string.tip), "未知异常，点击确定后可继续提交", false,
                        activity.getString(R.string.dialog_ok), (dialog, which) -> {
                            // Query parameters are appended to the configured base URL, and the
                            // share code field text is added unencoded.
                            String openAccountUrl = NoCardPayConfig.registerCompensation + "merchantCode=" + AccountUtils.getMerchantCode(activity) + "&channel=" + AppConfig.getInstance().channel + "&recommender=" + shareCodeEdit.getText().toString();
                            startWithPop(MediaFragment.newInstance(activity.getResources().getString(R.string.title_verified), openAccountUrl));
                        });
            } else {
                DialogUtils.showMessageDialog(activity, activity.getString(R.string.tip), e.errMessage, false);
            }
        }
    }

    /**
     * Requests the OCR identity data that showSubmitOcrInfo applies.
     */
    private void requestOcrInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("clientChannel", AppConfig.getInstance().clientChannel);
        if (presenter != null) {
            presenter.queryOcrInfo(params, true);
        }
    }

    /**
     * Joins the selected names with commas, so ["A","B"] becomes "A,B" and an empty list becomes
     * "". The trailing comma is cut off.
     */
    private String joinScopeNames() {
        StringBuilder b = new StringBuilder();
        for (ScopeOfExperienceList.ListBean item : selectedScopes) {
            b.append(item.getBusinessName());
            b.append(",");
        }
        if (b.length() == 0) {
            return "";
        }
        return b.substring(0, b.length() - 1);
    }

    private void initOccupationPicker() {
        // The picked position indexes occupationNames. The callback sets both the shown name and
        // its code.
        occupationPicker = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String occName = occupationNames.get(options1);
            occupationText.setText(occName);
            occupationCode = occupationCodes.get(occName);
        }).setDecorView(null)
                .setContentTextSize(21)
                .build();
        occupationPicker.setPicker(occupationNames);
    }

    /**
     * Only status "1" goes on to submitWithLocation. Any other status shows the server message and
     * stops the submission.
     */
    @Override
    public void showThreeElementResult(ThreeElementResult info) {
        String resultCode = info.getStatus();
        if ("1".equals(resultCode)) {
            submitWithLocation();
        } else {
            //未通过三要素验证不允许提交信息
            DialogUtils.showMessageDialog(activity, activity.getString(R.string.tip), info.getMessage(), false);
        }
    }

    @Override
    public void showSubmitOcrInfo(SubmitOcrInfo submitOcrInfo) {
        /**
         * ocr信息获取
         */
        realName = CryptoManager.getInstance().crypt(submitOcrInfo.getRealName(), 0, null);
        // The name and certificate number are decrypted with mode 0. The fields are set on the
        // calling thread, and the view updates are posted to the UI thread.
        certNo = CryptoManager.getInstance().crypt(submitOcrInfo.getCertNo(), 0, null);
        address = submitOcrInfo.getAddress();
        birthday = submitOcrInfo.getBirthday();
        nation = submitOcrInfo.getNation();
        expireDate = submitOcrInfo.getExpireDate();
        issueAuthority = submitOcrInfo.getIssueAuthority();
        sex = submitOcrInfo.getSex();
        issueDate = submitOcrInfo.getIssueDate();

        recommender = submitOcrInfo.getRecommender();
        activity.runOnUiThread(() -> {
            // Only non-empty values are shown. The name and certificate fields are then locked
            // against editing.
            if (!TextUtils.isEmpty(realName)) {
                nameEdit.setText(realName);
                nameEdit.disableInput();
            }
            if (!TextUtils.isEmpty(certNo)) {
                certNoEdit.setText(certNo);
                certNoEdit.disableInput();
            }
            if (!TextUtils.isEmpty(nation)) {
                String nationDesc = "民族：" + nation;
                // The label prefix is three characters long, so the span from index 3 colors only
                // the value. For example, a one-character nation gives a span from 3 to 4.
                SpannableString nationSpan = new SpannableString(nationDesc);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.unableEdit));
                nationSpan.setSpan(colorSpan, 3, nationDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nationText.setText(nationSpan);
            }
            if (!TextUtils.isEmpty(sex)) {
                String sexDesc = "性别：" + sex;
                SpannableString sexSpan = new SpannableString(sexDesc);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.unableEdit));
                sexSpan.setSpan(colorSpan, 3, sexDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sexText.setText(sexSpan);
            }
            if (!TextUtils.isEmpty(issueDate)) {
                startDateText.setText(issueDate);
            }
            if (!TextUtils.isEmpty(expireDate)) {
                endDateText.setText(expireDate);
            }
            if (!TextUtils.isEmpty(address)) {
                addressText.setText(address);
            }
            if (!TextUtils.isEmpty(issueAuthority)) {
                issueAuthorityEdit.setText(issueAuthority);
            }

            String recommenderDesc = submitOcrInfo.getRecommenderDesc();
            // With a server recommender, scanning is hidden, and the field shows recommenderDesc
            // in the locked color. submitBasicInfo still sends the recommender value itself.
            if (!TextUtils.isEmpty(recommender)) {
                shareCameraView.setVisibility(View.GONE);
                shareCodeEdit.setText(recommenderDesc);
                shareCodeEdit.setTextColor(activity.getResources().getColor(R.color.unableEdit));
                shareCodeEdit.disableInput();
            }

        });
    }

    @Override
    public void showBankList(BankList list) {
        // Replaces the bank list. The picker is reset to position 0 before it gets the new names.
        this.bankList = list;
        Logger.info("QuaBasicInfo", "发卡行列表：" + bankList.getList().size());

        for (BankList.ListBean b : list.getList()) {
            String bankName = b.getBankName();
            if (!bankNames.contains(bankName)) {
                bankNames.add(bankName);
            }
        }

        bankPicker.setSelectOptions(0);
        bankPicker.setPicker(bankNames);
    }

    @Override
    public void showScopeOfExperience(ScopeOfExperienceList scopeOfExperienceList) {
        // Clears the old options first. Each business name is decrypted in place with mode 0
        // before being stored, and the popup later matches entries by these plain names.
        scopeOptions.clear();
        List<ScopeOfExperienceList.ListBean> list = scopeOfExperienceList.getList();
        for (ScopeOfExperienceList.ListBean bean : list) {
            String name = bean.getBusinessName();
            name = CryptoManager.getInstance().crypt(name, 0, null);
            bean.setBusinessName(name);
        }
        scopeOptions.addAll(list);
        Logger.info("QuaBasicInfo", "showScopeOfExperienceList=>" + scopeOptions.toString());
    }

    /**
     * Returns the first bank with the code and moves bankPicker to its position. It returns null
     * when the list is empty, the code is empty or no bank matches.
     */
    public BankList.ListBean findBankByCode(List<BankList.ListBean> list, String bankCode) {
        BankList.ListBean found = null;
        if (!list.isEmpty() && !TextUtils.isEmpty(bankCode)) {
            for (int i = 0; i < list.size(); i++) {
                if (bankCode.equals(list.get(i).getBankCode())) {
                    found = list.get(i);
                    //同步选择器的选中位置
                    bankPicker.setSelectOptions(i);
                    return found;
                }
            }
        }
        return found;
    }

    @Override
    public void showSubBank(SubBankBean subBankBean) {
        // Hands the search results to the sub-bank input, which reports a choice through
        // onSubBankSelected.
        this.subBankEdit.setSubBankList(subBankBean.getList());
    }

    @Override
    public void showBankMessage(String message) {
        // Logs the message and shows it in a dialog that cannot be cancelled.
        Logger.info("QuaBasicInfo", "---checkCardThreeElementsFail---" + message);
        DialogUtils.showMessageDialog(activity, getString(R.string.tip), message, false);
    }

    @Override
    public void showBankError(String errorMessage) {
        // After the user confirms, the dialog closes and this fragment is popped.
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.tip), errorMessage, false, activity.getString(R.string.dialog_ok), (dialog, which) -> {
            dialog.cancel();
            pop();
        });
    }

    @Override
    public void onClick(View view) {
        // Next hides the keyboard and requires the agreement checkbox. Without the location
        // permission it requests code 1008, and permissionCallback submits once the permission is
        // granted.
        if (R.id.nextButton == view.getId()) {
            hideSoftInput();
            if (!agreementCheckBox.isChecked()) {
                DialogUtils.showToast(activity, activity.getString(R.string.privacy_policy_tip));
                return;
            }
            if (permissionHelper.hasPermissions(permissions)) {
                submitBasicInfo();

            } else {
                permissionHelper.requestPermissions(1008, permissionCallback, permissions);
            }
        } else if (R.id.scopeOfExperience == view.getId()) {
            hideSoftInput();
            showScopePopup(view);
        } else if (R.id.tv_occupation == view.getId()) {
            hideSoftInput();
            occupationPicker.show();
        } else if (R.id.shareCamera == view.getId()) {
            // The scan icon does not hide the keyboard first. It requests camera permission with
            // code 1009.
            permissionHelper.requestPermissions(1009, permissionCallback, PermissionConstants.CAMERA);
        } else if (R.id.bank_name == view.getId()) {
            hideSoftInput();
            bankPicker.show();
        } else if (R.id.tv_agreement == view.getId()) {
            // Uses start rather than startWithPop, so the policy page opens on top and the form
            // stays underneath.
            start(ShowHTMLFragment.newInstance(getString(R.string.privacy_policy_title), NoCardPayConfig.privacy));
        }
    }

    @Override
    public void onCardNoComplete(String cardNo) {
        //卡号输入完整之后，请求发卡行
        if (presenter != null) {
            // Sends the complete card number, encrypted with mode 1, so the presenter can look up
            // the issuing bank. Channel values come from NoCardPayConfig here.
            HashMap<String, Object> params = new HashMap<>();
            params.put("cardNo", CryptoManager.getInstance().crypt(cardNo, 1, null));
            params.put("channel", NoCardPayConfig.channel);
            params.put("clientChannel", NoCardPayConfig.clientChannel);

            Logger.info("QuaBank", "autoQueryCardBin::params:" + params.toString());
            presenter.queryBankCode(params, false);
        }
    }

    @Override
    public void onSubBankSelected(SubBankBean.ListBean bean) {
        // Stores the picked sub-bank, whose code submitBasicInfo sends, and shows its name.
        selectedSubBank = bean;
        subBankEdit.setText(bean.getSubBankName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan is ignored. A successful scan is parsed as query parameters, and its
        // recommender fills the share code field.
        if (requestCode == scanRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");

                Map<String, String> map = CommonHelper.parseQueryParams(result);
                Logger.info("QuaBank", map.toString());
                String recommender = map.get("recommender");
                // The key only has to be present, so an empty value is still accepted. Without the
                // key, a scan error dialog is shown.
                if (map.containsKey("recommender")) {
                    activity.runOnUiThread(() -> shareCodeEdit.setText(recommender));
                } else {
                    showScanError();
                }
            }
        } else if (requestCode == 101) {
            //从系统定位设置返回后，有定位权限则提交
            if (permissionHelper.hasPermissions(permissions)) {
                submitWithLocation();
            }
        }
    }
}
