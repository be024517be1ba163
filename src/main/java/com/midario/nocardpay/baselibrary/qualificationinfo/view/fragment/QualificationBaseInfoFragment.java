/*
 * Runs the first step of a merchant qualification form. It collects name, ID number, ID validity
 * dates, contact region and address, occupation, shop name, business scope tags, a referral code,
 * and a settlement card with its bank and optional sub-branch. It sends these for a three-element
 * check and, on success, starts QualificationPictureInfoFragment with a BundleBean. initViews
 * builds the views and pickers and starts loading province data on an IO thread; initData creates
 * the presenters, requests the scope options and bank list, and prefills from the arguments. The
 * bank list reply triggers the stored-qualification query, whose reply rebuilds bundleBean and
 * prefills the form again. Pickers write shared fields (selectedBank, scopeList, issueDate,
 * expireDate, link*, occupation) that submitInfo, syncBundleBean and showThreeElementResult read
 * back.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import com.yanzhenjie.permission.AndPermission;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.qualificationinfo.comm.CommonHelper;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BundleBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ProviceInfo;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QualificationQueryBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ResultSingleBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ThreeElementResult;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.FlowLayout;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.HPSubBankEditView;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.QualificationEditView;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.TagFlowLayout;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.BankCardNoEditTextView;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import app.base.qualification.adapter.FlowAdapter;
import app.base.qualification.adapter.ScopeOfExperienceAdapter;
import app.presenter.BankPresenterImpl;
import app.presenter.QualificationPresenter2;
import f.e.a.b.u.view.BankView;
import f.e.a.b.u.view.QualificationView;
import app.ui.popup.CustomPopupWindow;
import app.thread.ThreadPoolFactory;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the view for both presenters, the sub-bank selection listener, the card-number
 * completion listener, the click listener for its own controls and the camera permission callback,
 * so replies from all of these arrive in the methods below.
 */
public class QualificationBaseInfoFragment extends BaseFragment implements BankView, QualificationView, HPSubBankEditView.OnSubBankSelectedListener, View.OnClickListener, BankCardNoEditTextView.OnCardNoInputListener, PermissionHelper.PermissionResultListener {


    /**
     * Sent as a string in the pageSize parameter of every sub-bank search built by
     * requestSubBankSearch.
     */
    public static String pageSize = "30";//每页显示的子行数

    public Toolbar toolbar;

    /**
     * Form data carried between steps. It is read from the "baseInfo" argument, replaced by
     * showQualificationInfo, built or synced in showThreeElementResult, and passed on under the
     * same key. While null, showBundleInfo takes its no-data branch.
     */
    public BundleBean bundleBean;

    public LinearLayout reuploadWarning;

    public TextView failDesc;

    /**
     * When bundleBean is present, showBundleInfo locks the name, ID number and share code fields
     * with disableInput, while the merchant name stays editable.
     */
    public QualificationEditView nameEdit, certNoEdit, merchantNameEdit, shareCodeEdit;

    /**
     * Reports a finished card number through onCardNoComplete; the number that gets validated and
     * stored is read back from bankCardEdit.
     */
    public BankCardNoEditTextView cardNoEdit;
    public TextView startDateView, endDateView, addressView, occupationView;
    public CheckBox longDateBox;
    public AppCompatEditText addressInfoEdit;
    public com.bigkoo.pickerview.view.TimePickerView startDatePicker, endDatePicker;
    /**
     * Seeded by initDatePickers and overwritten by the pickers; the long-term checkbox also
     * replaces endDateValue.
     */
    public Date startDateValue, endDateValue;
    /**
     * issueDate and expireDate hold compact yyyyMMdd strings, which submitInfo requires and
     * bundleBean stores. The link* fields hold the picked province, city and county names and the
     * typed detail address. occupation holds a code from occupationCodes, not the label shown.
     */
    public String linkProvince, linkCity, linkCounty, linkAddress, occupation, issueDate, expireDate;
    public com.bigkoo.pickerview.view.OptionsPickerView cityPicker;
    public com.bigkoo.pickerview.view.OptionsPickerView<String> occupationPicker;
    public EditText bankCardEdit;
    public HPSubBankEditView subBankEdit;
    public TextView bankNameView;
    public ImageView shareCameraView;
    public LinearLayout subBankLayout;
    public TagFlowLayout scopeTagLayout;
    public TableRow scopeRow;
    public com.bigkoo.pickerview.view.OptionsPickerView<String> bankPicker;
    /**
     * Starts empty until showBankList replaces it; the code checks getList() for null before
     * walking it in showSingleBank's first lookup and in showQualificationInfo.
     */
    public BankList bankList = new BankList();
    /**
     * Distinct bank names, in list order, given to bankPicker in showBankList; a name already
     * present is not added twice.
     */
    public List<String> bankNames;

    public BankPresenterImpl bankPresenter = null;

    public QualificationPresenter2 qualificationPresenter = null;

    /**
     * Starts as an empty bean so getSubBankFlag and getBankCode can be called before any bank is
     * chosen. It is replaced by the bank picker, showSingleBank or showQualificationInfo.
     */
    public BankList.ListBean selectedBank = new BankList.ListBean();

    /**
     * Set by onSubBankSelected. submitInfo sends its code unless the typed sub-bank name matches
     * the prefilled one.
     */
    public SubBankBean.ListBean selectedSubBank = new SubBankBean.ListBean();

    /**
     * While true, submitInfo asks the user to confirm name and ID before sending. showBundleInfo
     * clears it once data is prefilled, so a prefilled form submits directly.
     */
    public volatile boolean needConfirm = true;

    /**
     * Passed to startActivityForResult for the scanner and matched again in onActivityResult.
     */
    public int scanRequestCode = 100;

    public FlowAdapter<ScopeOfExperienceList.ListBean> scopeAdapter;
    /**
     * scopeList is the set of chosen tags drawn by scopeAdapter; allScopeList is every option from
     * the server, listed in the popup grid.
     */
    public List<ScopeOfExperienceList.ListBean> scopeList = new ArrayList<>();
    public List<ScopeOfExperienceList.ListBean> allScopeList = new ArrayList<>();
    public CustomPopupWindow scopePopup;

    /**
     * Parallel lists for the city picker: cityNames.get(p) holds the cities of provinces.get(p),
     * and areaNames.get(p).get(c) holds the areas of that city. loadProvinceData fills them on an
     * IO thread.
     */
    public List<ProviceInfo> provinces = new ArrayList<>();
    public ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * occupationNames fixes the picker row order, and occupationCodes maps each shown name to the
     * code that is stored and sent.
     */
    public ArrayList<String> occupationNames = new ArrayList<>();
    public HashMap<String, String> occupationCodes = new HashMap<>();

    public WeakFragmentHandler handler;
    /**
     * Message codes for WeakFragmentHandler: a debounced sub-bank search, plus success or failure
     * of the province data load.
     */
    public static final int MSG_SEARCH_BANK = 1001;
    public static final int MSG_CITIES_LOADED = 1002;
    public static final int MSG_CITIES_FAILED = 1003;

    public PermissionHelper permissionHelper;

    /**
     * Becomes true only after MSG_CITIES_LOADED has built cityPicker; the address click checks it
     * before showing the picker.
     */
    public boolean cityLoaded = false;

    /**
     * Passes an empty argument bundle, so no "baseInfo" is found and showBundleInfo takes the
     * branch that prefills only the stored recommender.
     */
    public static QualificationBaseInfoFragment newInstance() {
        Bundle bundle = new Bundle();
        QualificationBaseInfoFragment fragment = new QualificationBaseInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The given bundle is expected to carry a BundleBean parcelable under "baseInfo" for
     * prefilling.
     */
    public static QualificationBaseInfoFragment newInstance(Bundle bundle) {
        QualificationBaseInfoFragment fragment = new QualificationBaseInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qualificationinfo;
    }

    @Override
    public void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        // The bean is read here, and initData later passes it to showBundleInfo.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundleBean = bundle.getParcelable("baseInfo");
        }

        reuploadWarning = view.findViewById(R.id.reupload_warning);
        failDesc = view.findViewById(R.id.tv_failDes);
        nameEdit = view.findViewById(R.id.releaName);
        certNoEdit = view.findViewById(R.id.certNo);

        merchantNameEdit = view.findViewById(R.id.merchantName);
        view.findViewById(R.id.scopeOfExperience).setOnClickListener(this);
        scopeTagLayout = view.findViewById(R.id.tagScopeOfExperience);
        scopeRow = view.findViewById(R.id.tableRowScopeOfExperience);
        // ScreenUtils.init runs before screenWidth is read; the tag layout then spans the full
        // screen width, so tags wrap against that width.
        ScreenUtils.init(activity);
        TableRow.LayoutParams scopeLayoutParam = new TableRow.LayoutParams(ScreenUtils.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        scopeTagLayout.setLayoutParams(scopeLayoutParam);

        shareCodeEdit = view.findViewById(R.id.shareCode);
        shareCameraView = view.findViewById(R.id.shareCamera);
        shareCameraView.setOnClickListener(this);

        cardNoEdit = view.findViewById(R.id.relaBankCard);
        cardNoEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        bankCardEdit = view.findViewById(R.id.bank_card_no_et);
        bankNameView = view.findViewById(R.id.bank_name);
        cardNoEdit.setBankCardInputListener(this);

        subBankLayout = view.findViewById(R.id.linear_subbank);
        subBankEdit = view.findViewById(R.id.sub_bank);
        // The watcher turns each edit of the sub-bank text into a delayed search through the
        // handler created just below.
        subBankEdit.setLisenter(this);
        subBankEdit.addTextChangedListener(searchTextWatcher);

        // The handler has to exist before loadProvinceData runs, because the IO task posts its
        // result to it.
        handler = new WeakFragmentHandler(this);

        Button nextButton = view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);


        startDateView = view.findViewById(R.id.tv_start_date);
        endDateView = view.findViewById(R.id.tv_end_date);
        addressView = view.findViewById(R.id.tv_address);
        occupationView = view.findViewById(R.id.tv_occupation);
        longDateBox = view.findViewById(R.id.ck_long_date);
        addressInfoEdit = view.findViewById(R.id.et_address_info);

        // Each pick discards the typed sub-bank and its suggestions, because sub-branches belong
        // to the previously chosen bank.
        bankPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes bankList.getList() directly, relying on the picker rows being
                // in the same order as that list.
                BankList.ListBean mainBank = QualificationBaseInfoFragment.this.bankList.getList().get(options1);
                //第三级子银行
                subBankEdit.setText("");
                subBankEdit.clearItems();

                QualificationBaseInfoFragment.this.selectedBank = mainBank;
                String mainBankName = mainBank.getBankName();
                String isSubBank = mainBank.getSubBankFlag(); //是否有子银行标志，0无，1可设置；

                // An empty bank name leaves the previous label in place.
                if (!TextUtils.isEmpty(mainBankName)) {
                    bankNameView.setText(mainBankName);
                }

                // The sub-bank row appears only when the bank's flag is "1".
                updateSubBankVisibility(mainBank.getSubBankFlag());
            }
        })
                .build();

        // Draws each chosen scope as a tag with a delete icon. A delete removes the entry at that
        // tag's index in scopeList, hides the scope row once the list is empty, and redraws the
        // tags.
        scopeAdapter = new FlowAdapter<ScopeOfExperienceList.ListBean>(scopeList) {
            @Override
            public View createView(final FlowLayout parent, final int position, final ScopeOfExperienceList.ListBean businessScope) {
                android.widget.FrameLayout layout = (android.widget.FrameLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.layout_tag_view, scopeTagLayout, false);
                TextView tvName = layout.findViewById(R.id.tv_name);
                tvName.setText(businessScope.getBusinessName());
                ImageView ivDelete = layout.findViewById(R.id.iv_delete);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scopeList.remove(position);
                        if (scopeList.size() <= 0) {
                            scopeRow.setVisibility(View.GONE);
                        } else {
                            scopeRow.setVisibility(View.VISIBLE);
                        }

                        scopeAdapter.notifyDataChanged();
                    }
                });
                return layout;
            }
        };

        // Order matters here. The date pickers are built first, province loading only starts here
        // and finishes later, and initOccupations fills occupationCodes, which showBundleInfo
        // reads when initData runs.
        initDatePickers();

        loadProvinceData();

        initOccupations();
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.qualification);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both presenters report back through this fragment's BankView and QualificationView
        // callbacks.
        bankPresenter = new BankPresenterImpl(activity, this);
        qualificationPresenter = new QualificationPresenter2(this, this);

        bankNames = new ArrayList<>();

        // The scope options and the bank list are requested together. The bank list reply then
        // chains to queryQualificationInfo.
        requestScopeOptions();

        queryBankList();

        permissionHelper = new PermissionHelper(activity, this);

        // Prefills from the argument bean, or only the stored recommender when it is null.
        showBundleInfo(bundleBean);

        // The adapter is attached after prefilling, so any tags parsed from the bundle are drawn
        // and their row shown.
        scopeTagLayout.setAdapter(scopeAdapter);
        if (scopeList.size() > 0) {
            scopeRow.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Debounces sub-bank searches. Each change removes the pending MSG_SEARCH_BANK and schedules a
     * new one with the current text 300 ms later. For example, typing three characters within 300
     * ms sends one search, for the full three-character text.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            Logger.debug("ssx", "beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            Logger.debug("ssx", "onTextChanged");

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (selectedBank != null) {
                Logger.info("lfp", "mMainBank:" + selectedBank.toString());
            }


            // When the chosen bank has sub-branches but its code is "-1", the user gets a tip to
            // pick a bank and no search is scheduled.
            if ("1".equals(selectedBank.getSubBankFlag())) {//有三级行
                if (selectedBank == null || "-1".equals(selectedBank.getBankCode())) {
                    final String title = activity.getString(R.string.tip);
                    final String msg = activity.getString(R.string.select_bank_tip);
                    DialogUtils.showMessageDialog(activity, title, msg, true);
                    return;
                }
            }

            handler.removeMessages(MSG_SEARCH_BANK);

            Message msg = handler.obtainMessage();
            msg.what = MSG_SEARCH_BANK;
            msg.obj = editable.toString();
            handler.sendMessageDelayed(msg, 300);
        }
    };

    /**
     * Called when card entry finishes. If the number differs from the prefilled one, the bank and
     * sub-bank labels are cleared first. A card BIN lookup is then sent with the number passed
     * through CryptoManager mode 1, and the result comes back in showSingleBank.
     */
    @Override
    public void onCardNoComplete(String cardNo) {
        Logger.info("lfp", "--焦点失去-发起卡bin查询:" + cardNo);

        // With no prefilled bean, the previous labels are kept until showSingleBank overwrites
        // them.
        if (bundleBean != null && !cardNo.equals(bundleBean.getCardNo())) {
            //清空已经选择的数据。
            bankNameView.setText("");
            subBankEdit.setText("");
        }

        if (bankPresenter != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("cardNo", CryptoManager.getInstance().crypt(cardNo, 1, null));
            params.put("channel", NoCardPayConfig.channel);
            params.put("clientChannel", NoCardPayConfig.clientChannel);

            Logger.info("lfp", "autoQueryCardBin::params:" + params.toString());
            bankPresenter.queryBankCode(params, false);
        }

    }

    /**
     * Linear search that returns the first bank whose code equals bankCode and moves bankPicker to
     * that row as a side effect. It returns null for an empty list, an empty code, or no match,
     * and leaves the picker unchanged in those cases.
     */
    public BankList.ListBean findBankByCode(List<BankList.ListBean> banks, String bankCode) {
        BankList.ListBean bankItem = null;
        if (banks.isEmpty() || TextUtils.isEmpty(bankCode)) {
            return bankItem;
        }
        for (int i = 0; i < banks.size(); i++) {
            if (bankCode.equals(banks.get(i).getBankCode())) {
                bankItem = banks.get(i);
                //找到后在选择器中选中
                bankPicker.setSelectOptions(i);
                break;
            }
        }
        return bankItem;
    }

    /**
     * Status "1" means the check passed. The form is then saved into bundleBean (built fresh when
     * none exists, synced otherwise) and the picture step is started with it. Any other status
     * shows the server message in a dialog.
     */
    @Override
    public void showThreeElementResult(ThreeElementResult result) {
        Logger.info("lfp", "---checkCardThreeElementsSuccess---" + result.toString());
        if ("1".equals(result.getStatus())) {
            Bundle bundle = new Bundle();
            if (bundleBean == null) {
                bundleBean = new BundleBean();
                bundleBean.setName(nameEdit.getText().toString().trim());
                bundleBean.setCertNo(certNoEdit.getText().toString().trim());
                // Spaces that group the card digits are removed. The shop name has all spaces
                // removed but is not trimmed otherwise.
                bundleBean.setCardNo(bankCardEdit.getText().toString().trim().replace(" ", ""));

                bundleBean.setShopName(merchantNameEdit.getText().toString().replace(" ", ""));

                //多选
                bundleBean.setScopeOfExperience(joinScopeNames().toString());


                bundleBean.setShareCode(shareCodeEdit.getText().toString().trim());
                bundleBean.setBankCode(selectedBank.getBankCode());
                bundleBean.setBankName(bankNameView.getText().toString().trim());
                // The sub-bank fields are filled only when the selected bank requires a
                // sub-branch, leaving them unset on the new bean otherwise.
                if ("1".equals(selectedBank.getSubBankFlag())) {
                    bundleBean.setSubBankCode(selectedSubBank.getSubBankCode());
                    bundleBean.setSubBankName(subBankEdit.getText().toString().trim());
                }

                bundleBean.setIssueDate(issueDate);
                bundleBean.setExpireDate(expireDate);

                bundleBean.setLinkProvice(linkProvince);
                bundleBean.setLinkCity(linkCity);
                bundleBean.setLinkCounty(linkCounty);
                bundleBean.setLinkAddress(linkAddress);

                bundleBean.setOccupation(occupation);

            } else {
                //重新初始化赋值
                syncBundleBean();
            }

            Logger.info("lfp", "bundleBean::" + bundleBean.toString());
            bundle.putParcelable("baseInfo", bundleBean);

            // The next step gets its own argument bundle holding the same bundleBean under
            // "baseInfo".
            start(QualificationPictureInfoFragment.newInstance(bundle));
        } else {
            final String title = activity.getString(R.string.tip);
            DialogUtils.showMessageDialog(activity, title, result.getMessage(), false);
        }

    }

    /**
     * Writes current form values over a prefilled bundleBean. Name, ID number and card number are
     * replaced only when the stored value is non-empty and differs, so a stored empty value stays
     * empty. Bank, sub-bank and the remaining fields follow the rules below.
     */
    private void syncBundleBean() {
        //姓名、身份证、银行卡、银行、子银行在修改后需要重新赋值
        //其它都重新赋值

        String nameText = nameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(bundleBean.getName()) && !bundleBean.getName().equals(nameText)) {
            bundleBean.setName(nameText);
        }

        String certNo = certNoEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(bundleBean.getCertNo()) && !bundleBean.getCertNo().equals(certNo)) {
            bundleBean.setCertNo(certNo);
        }

        String cardNo = bankCardEdit.getText().toString().trim().replace(" ", "");
        if (!TextUtils.isEmpty(bundleBean.getCardNo()) && !bundleBean.getCardNo().equals(cardNo)) {
            bundleBean.setCardNo(cardNo);
        }

        // When the shown bank name differs from the stored one, both code and name are taken from
        // selectedBank, not from the label text.
        String bankName = bankNameView.getText().toString().trim();
        if (!bankName.equals(bundleBean.getBankName())) {
            bundleBean.setBankCode(selectedBank.getBankCode());
            bundleBean.setBankName(selectedBank.getBankName());
        }

        // Empty sub-bank text clears both stored sub-bank fields. Otherwise they are replaced from
        // selectedSubBank only when the typed name differs from the stored one.
        String subBankName = subBankEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(subBankName)) {
            if (!subBankName.equals(bundleBean.getSubBankName())) {
                bundleBean.setSubBankCode(selectedSubBank.getSubBankCode());
                bundleBean.setSubBankName(selectedSubBank.getSubBankName());
            }
        } else {
            bundleBean.setSubBankCode("");
            bundleBean.setSubBankName("");
        }

        // The remaining fields are always overwritten, because the pickers and edits may have
        // changed them since the bean was filled.
        bundleBean.setShopName(merchantNameEdit.getText().toString().replace(" ", ""));
        //多选
        bundleBean.setScopeOfExperience(joinScopeNames().toString());
        //可能被修改过
        bundleBean.setIssueDate(issueDate);
        bundleBean.setExpireDate(expireDate);

        bundleBean.setLinkProvice(linkProvince);
        bundleBean.setLinkCity(linkCity);
        bundleBean.setLinkCounty(linkCounty);
        bundleBean.setLinkAddress(linkAddress);

        bundleBean.setOccupation(occupation);

    }

    /**
     * 回填
     */
    private void showBundleInfo(BundleBean bundleBean) {
        // Fallback text for the re-upload warning, used when the bean carries no audit info.
        String storedFailDesc = "" + AccountUtils.getFailDes(activity);

        //证件是否重新上传
        if (bundleBean != null) {
            String failDescription = bundleBean.getAuditInfo();

            // The warning shows when either source has text, and the bean's own audit info takes
            // precedence over the stored description.
            if (!TextUtils.isEmpty(failDescription) || !TextUtils.isEmpty(storedFailDesc)) {
                reuploadWarning.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(failDescription)) {
                    failDesc.setText(failDescription);
                } else {
                    failDesc.setText(storedFailDesc);
                }

            }

            // Prefilled identity fields are locked, so the values sent later are the ones loaded
            // here.
            nameEdit.setText(bundleBean.getName());
            nameEdit.disableInput();

            certNoEdit.setText(bundleBean.getCertNo());
            certNoEdit.disableInput();
            merchantNameEdit.setText(bundleBean.getShopName());
            //信息中不允许空格
            bundleBean.setShopName(merchantNameEdit.getText().toString().replace(" ", ""));

            // The scan button is hidden because the share code is locked just below.
            shareCameraView.setVisibility(View.INVISIBLE);
            Logger.debug("ssx", bundleBean.toString());

            shareCodeEdit.setText(bundleBean.getShareCode());
            shareCodeEdit.disableInput();

            cardNoEdit.setText(bundleBean.getCardNo());
            bankNameView.setText(bundleBean.getBankName());
            if (!TextUtils.isEmpty(bundleBean.getSubBankName())) {
                subBankLayout.setVisibility(View.VISIBLE);
                subBankEdit.setText(bundleBean.getSubBankName());
            }

            // The sub-bank code is kept as the view's tag next to the shown name.
            subBankEdit.setTag(bundleBean.getSubBankCode());


            needConfirm = false;

            //已录入的执业范围
            String scopeExperience = bundleBean.getScopeOfExperience();
            Logger.info("lfp", "bundleBean.scopeOfExperience:" + scopeExperience);
            // Rebuilds tags from a comma-separated string: for example "A,B" gives two tags, and
            // "A" gives one. A name is added only if scopeList does not already contain an equal
            // bean, which keeps repeated prefills from stacking tags.
            if (!TextUtils.isEmpty(scopeExperience)) {
                if (scopeExperience.contains(",")) {
                    String[] scopes = scopeExperience.split(",");
                    for (String scopeName : scopes) {
                        ScopeOfExperienceList.ListBean bean = new ScopeOfExperienceList.ListBean();
                        bean.setBusinessName(scopeName);
                        if (!scopeList.contains(bean)) {
                            scopeList.add(bean);
                        }
                    }
                } else {
                    ScopeOfExperienceList.ListBean bean = new ScopeOfExperienceList.ListBean();
                    bean.setBusinessName(scopeExperience);
                    if (!scopeList.contains(bean)) {
                        scopeList.add(bean);
                    }
                }

                if (scopeList.size() > 0) {
                    scopeRow.setVisibility(View.VISIBLE);
                }

                scopeAdapter.setItems(scopeList);
            }

            // Re-joins the tags so the bean's scope string matches what is shown, for example
            // "A,B".
            bundleBean.setScopeOfExperience(joinScopeNames());

            linkAddress = bundleBean.getLinkAddress();
            linkProvince = bundleBean.getLinkProvice();
            linkCity = bundleBean.getLinkCity();
            linkCounty = bundleBean.getLinkCounty();
            // The region label is the non-empty parts joined with no separator, the same format
            // the city picker writes.
            StringBuilder textBuild = new StringBuilder();
            if (!TextUtils.isEmpty(linkProvince)) {
                textBuild.append(linkProvince);
            }
            if (!TextUtils.isEmpty(linkCity)) {
                textBuild.append(linkCity);
            }

            if (!TextUtils.isEmpty(linkCounty)) {
                textBuild.append(linkCounty);
            }

            String address = textBuild.toString();

            occupation = bundleBean.getOccupation();

            // Dates are shown as stored, with dots, and kept internally with the dots removed, so
            // yyyy.MM.dd becomes yyyyMMdd. A missing date leaves the current issueDate or
            // expireDate untouched.
            String startDate = bundleBean.getIssueDate();
            String endDate = bundleBean.getExpireDate();
            if (!TextUtils.isEmpty(startDate)) {
                startDateView.setText(startDate);
                issueDate = startDate.replace(".", "");
            }
            if (!TextUtils.isEmpty(endDate)) {
                endDateView.setText(endDate);
                expireDate = endDate.replace(".", "");
            }

            //由此日期是否长期可能更新了。
            bundleBean.setIssueDate(issueDate);
            bundleBean.setExpireDate(expireDate);

            if (!TextUtils.isEmpty(address)) {
                addressView.setText(address);
            }

            if (!TextUtils.isEmpty(linkAddress)) {
                addressInfoEdit.setText(linkAddress);
            }

            // Reverse lookup from the stored occupation code to its label. It stops at the first
            // matching entry, in HashMap iteration order.
            for (Map.Entry<String, String> entry : occupationCodes.entrySet()) {
                String v = entry.getValue();
                String k = entry.getKey();
                if (v.equals(occupation) && !TextUtils.isEmpty(k)) {
                    occupationView.setText(k);
                    break;
                }
            }


        } else {
            // Without a prefilled bean, a recommender stored for the account fills and locks the
            // share code and disables scanning.
            String recommender = AccountUtils.getRecommender(activity);
            if (!TextUtils.isEmpty(recommender)) {
                shareCodeEdit.setText(recommender);
                shareCodeEdit.disableInput();
                shareCameraView.setEnabled(false);
            }
        }

    }

    /**
     * Joins tag names with commas, for example ["A", "B"] gives "A,B". An empty list returns ""
     * and so never leaves a trailing comma.
     */
    private String joinScopeNames() {

        StringBuilder strBld = new StringBuilder();
        for (ScopeOfExperienceList.ListBean tag : scopeList) {
            strBld.append(tag.getBusinessName());
            strBld.append(",");
        }

        if (strBld.length() == 0) {
            return "";
        }

        return strBld.substring(0, strBld.length() - 1);
    }

    @Override
    public void initListeners() {
        bankNameView.setOnClickListener(v -> {
            bankPicker.show();
        });

        // Checking marks the ID as long-term. endDateValue is set to the last day of year 9999
        // (Calendar months count from 0, so 11 is the last month), expireDate is its yyyyMMdd
        // form, and the label reads forever. Unchecking blanks both expireDate and the label.
        longDateBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Calendar foreverCalendar = Calendar.getInstance();
                foreverCalendar.set(9999, 11, 31);
                Date foreverDate = foreverCalendar.getTime();
                endDateValue = foreverDate;
                expireDate = DateUtils.formatDate(endDateValue, "yyyyMMdd");
                endDateView.setText(getString(R.string.forever_date));
            } else {
                expireDate = "";
                endDateView.setText("");
            }
        });

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        occupationView.setOnClickListener(this);
    }

    /**
     * Validates the form in order, and the first failing check shows a tip and stops; a missing
     * phone stops with only a log entry. It then builds the three-element request, with name, card
     * number, ID number and recommender passed through CryptoManager mode 1, and sends it either
     * directly or after a confirm dialog.
     */
    private void submitInfo() {
        HashMap<String, Object> params = new HashMap<>();

        //1.当状态为登录未上传证件，但收验证码时并没有输入手机号，不能允许提交
        String phone = AccountUtils.getPhone(activity);
        if (TextUtils.isEmpty(phone)) {
            Logger.error("lfp", "phone null");
            return;
        }

        String name = nameEdit.getText().toString();
        // The name must pass isValidName and be at most 20 characters, measured before trimming.
        if (!DateUtils.isValidName(name) || name.length() > 20) {
            DialogUtils.showTip(activity, getString(R.string.public_name_hint));
            return;
        }

        name = name.trim();

        String certNo = certNoEdit.getText().toString();

        // The ID number is checked untrimmed, here and in the confirm dialog text below.
        try {
            // A non-null result from checkIdCard means the ID is rejected. A ParseException
            // rejects it too.
            if (DateUtils.validateIdCard(certNo, true) != null) {
                DialogUtils.showTip(activity, getString(R.string.public_ID_number_hint));
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            DialogUtils.showTip(activity, getString(R.string.public_ID_number_hint));
            return;
        }

        if (TextUtils.isEmpty(issueDate)) {
            DialogUtils.showTip(activity, getString(R.string.hint_input_startdate));
            return;
        }

        if (TextUtils.isEmpty(expireDate)) {
            DialogUtils.showTip(activity, getString(R.string.hint_input_enddate));
            return;
        }

        // All three region parts are required, and they are only ever set together by the city
        // picker or by prefilling.
        if (TextUtils.isEmpty(linkProvince) || TextUtils.isEmpty(linkCity) || TextUtils.isEmpty(linkCounty)) {
            DialogUtils.showTip(activity, getString(R.string.hint_input_province));
            return;
        }

        // linkAddress takes the typed detail address even when a later check fails.
        linkAddress = addressInfoEdit.getText().toString();
        if (TextUtils.isEmpty(linkAddress)) {
            DialogUtils.showTip(activity, getString(R.string.hint_input_address));
            return;
        }

        // The occupation code is looked up from the shown label, so an empty or unknown label
        // yields null and stops here.
        String occupName = occupationView.getText().toString();
        occupation = occupationCodes.get(occupName);
        if (TextUtils.isEmpty(occupation)) {
            DialogUtils.showTip(activity, getString(R.string.hint_occupation));
            return;
        }

        String merchantName = merchantNameEdit.getText().toString();
        // A shop name made only of spaces counts as empty.
        if (TextUtils.isEmpty(merchantName.replace(" ", ""))) {
            DialogUtils.showTip(activity, getString(R.string.public_merchant_name_hint));
            return;
        }

        // Between 1 and 10 scope tags are allowed.
        if (scopeList.size() <= 0) {
            DialogUtils.showTip(activity, getString(R.string.public_scope_of_experience_hint));
            return;
        }

        if (scopeList.size() > 10) {
            DialogUtils.showTip(activity, getString(R.string.public_scope_of_experience_max_hint));
            return;
        }

        String shareCode = shareCodeEdit.getText().toString();

        if (TextUtils.isEmpty(shareCode)) {
            DialogUtils.showTip(activity, getString(R.string.public_sharecode_hint));
            return;
        }

        certNo = certNo.trim();
        String bankCardNo = bankCardEdit.getText().toString();

        // The card number is validated with its grouping spaces removed.
        if (!DateUtils.isValidBankCardNo(bankCardNo.replace(" ", ""))) {
            DialogUtils.showTip(activity, getString(R.string.public_bank_Name_hint));

            return;
        }

        String bankName = bankNameView.getText().toString();
        if (TextUtils.isEmpty(bankName)) {
            DialogUtils.showTip(activity, getString(R.string.select_bank_tip));
            return;
        }

        Logger.info("lfp", "mMainBank:" + selectedBank.toString());
        // A sub-branch is required only for banks whose flag is "1".
        if ("1".equals(selectedBank.getSubBankFlag())) {//有三级行，必填
            if (TextUtils.isEmpty(subBankEdit.getText())) {
                DialogUtils.showTip(activity, getString(R.string.select_subbank_tip));
                return;
            }
        }

        bankCardNo = bankCardNo.trim();
        String cardNo = bankCardNo.replace(" ", "");


        params.put("name", CryptoManager.getInstance().crypt(name, 1, null));
        params.put("cardNum", CryptoManager.getInstance().crypt(cardNo, 1, null));
        params.put("certNo", CryptoManager.getInstance().crypt(certNo, 1, null));
        // bankCode is sent as is, while the personal fields above go through crypt mode 1.
        params.put("bankCode", selectedBank.getBankCode());

        String subBankCode = "";
        //当三级银行选择值不为空时
        if (!TextUtils.isEmpty(subBankEdit.getText())) {
            //子行信息是取bundle值还是查询得到的值
            if (bundleBean != null && !TextUtils.isEmpty(bundleBean.getSubBankName())
                    && bundleBean.getSubBankName().trim().equalsIgnoreCase(subBankEdit.getText().toString().trim())) {
                subBankCode = bundleBean.getSubBankCode();
            } else {
                subBankCode = selectedSubBank.getSubBankCode();
            }
        }
        //子行存在或者需要上传时有用。不存在时可不传。
        if (!TextUtils.isEmpty(subBankCode)) {
            params.put("subBankCode", subBankCode);
        }
        params.put("recommender", CryptoManager.getInstance().crypt(shareCode.trim(), 1, null));
        params.put("clientChannel", NoCardPayConfig.clientChannel);
        params.put("channel", AppConfig.getInstance().channel);

        Logger.info("lfp", "--checkCardThreeElements::params:" + params.toString());

        // Cancel only closes the dialog; OK closes it and sends the same params.
        if (needConfirm) {
            String msg = String.format(activity.getString(R.string.hint_confirm_name), nameEdit.getText().toString(), certNoEdit.getText().toString());
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.tip), msg, activity
                            .getString(R.string.dialog_cancel),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    }, activity.getString(R.string.dialog_ok),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        qualificationPresenter.verifyThreeElements(params, true);
                    });
        } else {
            qualificationPresenter.verifyThreeElements(params, true);
        }
    }

    @Override
    public void showBankMessage(String msg) {
        Logger.info("lfp", "---checkCardThreeElementsFail---" + msg);
        DialogUtils.showMessageDialog(activity, getString(R.string.tip), msg, false);
    }

    @Override
    public void showSingleBank(ResultSingleBankBean resultSingBankBean) {
        Logger.info("lfp", "--selectedBank::resultSingleBankBean=" + resultSingBankBean);

        if (resultSingBankBean != null && !TextUtils.isEmpty(resultSingBankBean.getBankCode())) {
            if (bankList.getList() != null) {
                BankList.ListBean bankItem = findBankByCode(bankList.getList(), resultSingBankBean.getBankCode());
                if (bankItem != null) {
                    bankNameView.setText(bankItem.getBankName());
                }
            }
        }

        for (BankList.ListBean bankItem : bankList.getList()) {
            if (bankItem.getBankCode().equals(resultSingBankBean.getBankCode())) {
                selectedBank = bankItem;
                updateSubBankVisibility(bankItem.getSubBankFlag());
                break;
            }
        }
    }

    @Override
    public void showSubBank(SubBankBean subBankList) {
        subBankEdit.setSubBankList(subBankList.getList());
    }

    /**
     * Registers eight occupations in a fixed order, maps each label to its code, and then builds
     * the picker, which needs the filled names list.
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
     * Shows the sub-bank row for flag "1" and hides it for any other value, including null.
     */
    private void updateSubBankVisibility(String subBankFlag) {
        if ("1".equals(subBankFlag)) {
            subBankLayout.setVisibility(View.VISIBLE);
        } else {
            subBankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the thread whose looper was current when initViews created it. A search message
     * re-reads the fragment through the weak reference and skips blank text; the city messages set
     * cityLoaded and either build the picker or show a toast.
     */
    public class WeakFragmentHandler extends Handler {

        public WeakReference<QualificationBaseInfoFragment> fragmentRef;

        public WeakFragmentHandler(QualificationBaseInfoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_BANK:
                    String key = (String) msg.obj;
                    if (key != null) {
                        String text = key.trim();
                        QualificationBaseInfoFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            if (!TextUtils.isEmpty(text)) {
                                // Uses the bank selected when the message runs, not when the text
                                // was typed.
                                fragment.requestSubBankSearch(fragment.selectedBank.getBankCode(), text);
                            }
                        }
                    }
                    break;
                case MSG_CITIES_LOADED:
                    cityLoaded = true;
                    // The city picker is built only here, after the lists are complete, and
                    // cityLoaded unlocks the address click.
                    initCityPicker();
                    break;
                case MSG_CITIES_FAILED:
                    cityLoaded = false;
                    DialogUtils.showToast(activity, "城市数据加载失败!");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends one page of sub-branches of the given bank that match the search text.
     */
    private void requestSubBankSearch(String bankCode, String searchText) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);
        params.put("bankCode", String.valueOf(bankCode));
        params.put("searchText", searchText);
        params.put("pageSize", pageSize);

        bankPresenter.querySubBankList(params, false);
    }

    /**
     * Requests the qualification info (zztGetAuditInfo.do). It is skipped when the account
     * status is NOUPLOAD or no phone number is stored.
     */
    private void queryQualificationInfo() {

        if (AccountUtils.getAccountStatus(activity) == AccountUtils.AccountStatus.NOUPLOAD) {
            return;
        }

        String phone = AccountUtils.getPhone(activity);

        if (phone == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // The account goes through crypt mode 1 like the other personal fields.
        params.put("account", CryptoManager.getInstance().crypt(AccountUtils.getAccount(activity), 1, null));
        params.put("channel", AppConfig.getInstance().channel);
        params.put("newBankFlag", "1");//是否是新版本行。。否传0，是传1；

        qualificationPresenter.queryQualificationInfo(params, true);

    }

    /**
     * The reply arrives in showBankList, which then starts queryQualificationInfo, so stored data
     * is matched against a loaded bank list.
     */
    private void queryBankList() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);

        bankPresenter.queryBankList(params, true);
    }

    /**
     * The reply arrives in showScopeOfExperience and fills the options shown by the scope popup.
     */
    private void requestScopeOptions() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("clientChannel", AppConfig.getInstance().clientChannel);
        params.put("channel", AppConfig.getInstance().channel);

        qualificationPresenter.queryBusinessScope(params, true);
    }

    @Override
    public void showBankList(BankList banks) {
        this.bankList = banks;
        Logger.info("lfp", "发卡行列表：" + bankList.getList().size());

        for (BankList.ListBean bank : banks.getList()) {
            String bankName = bank.getBankName();
            if (!bankNames.contains(bankName)) {
                bankNames.add(bankName);
            }
        }

        bankPicker.setSelectOptions(0);
        bankPicker.setPicker(bankNames);
        queryQualificationInfo();

    }

    @Override
    public void onSubBankSelected(SubBankBean.ListBean item) {
        Logger.info("lfp", "--onBankSelected::" + item);

        if (item != null) {
            selectedSubBank = item;
            subBankEdit.setText(item.getSubBankName());
        } else {
            selectedSubBank = null;
            subBankEdit.setText("");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == scanRequestCode && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            Map<String, String> resultMap = CommonHelper.parseQueryParams(result);
            Logger.info("lfp", resultMap.toString());

            if (resultMap.containsKey("recommender")) {
                String shareCode = resultMap.get("recommender");
                shareCodeEdit.setText(shareCode);
            } else {
                showScanError();
            }
        }
    }

    /**
     * Shows the scan error with a single OK button that cancels the dialog.
     */
    private void showScanError() {
        DialogUtils.showSingleButtonDialog(activity, activity.getString(R.string.tip), activity.getString(R.string.hint_scanner_error),
                true, activity.getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }

    @Override
    public void showBankError(String msg) {
        DialogUtils.showSingleButtonDialog(activity, activity.getString(R.string.tip), msg, false,
                activity.getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        pop();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shareCamera) {
            permissionHelper.requestPermissionsWithCallback(new String[][]{PermissionConstants.CAMERA});
        } else if (v.getId() == R.id.nextButton) {
            submitInfo();
        } else if (v.getId() == R.id.scopeOfExperience) {
            hideSoftInput();
            showScopePopup(v);
        } else if (v.getId() == R.id.tv_start_date) {
            hideSoftInput();
            startDatePicker.show();
        } else if (v.getId() == R.id.tv_end_date) {
            hideSoftInput();
            endDatePicker.show();
        } else if (v.getId() == R.id.tv_address) {
            hideSoftInput();
            // The address picker opens only once province data has loaded; until then a loading
            // tip is shown.
            if (cityLoaded) {
                cityPicker.show();
            } else {
                DialogUtils.showTip(activity, "城市数据加载中...");
            }
        } else if (v.getId() == R.id.tv_occupation) {
            hideSoftInput();
            occupationPicker.show();
        }
    }

    @Override
    public void onDestroy() {
        // Only the qualification presenter is told to clean up here.
        if (qualificationPresenter != null) {
            qualificationPresenter.onDestroy();
        }

        permissionHelper = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideSoftInput();
    }

    @Override
    public void onStop() {
        // The sub-bank suggestion dialog is closed when the page stops, so it does not stay up
        // when the user navigates back.
        super.onStop();
        //弹出框退回需隐藏
        subBankEdit.hideDialog();
    }

    @Override
    public void onPermissionDenied(List<String> deniedList) {
        boolean shouldShowRequest = AndPermission.hasAlwaysDeniedPermission(activity, deniedList);
        if (shouldShowRequest) {
            AndPermission.defaultSettingDialog(this, 300).show();
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedList) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("paperFromQualificationFragmentFlag", true);
        startActivityForResult(intent, scanRequestCode);
    }

    @Override
    public void showQualificationInfo(QualificationQueryBean qualificationInfo) {
        Logger.info("lfp", "queryQualificationInfoSuccess::" + qualificationInfo);

        if (qualificationInfo != null) {

            AccountUtils.setStatus(activity, AccountUtils.parseAccountStatus(qualificationInfo.getStatus()));
            AccountUtils.setFailDes(activity, qualificationInfo.getFailDescpriction());

            bundleBean = new BundleBean();
            bundleBean.setName(qualificationInfo.getName());
            bundleBean.setCertNo(qualificationInfo.getCertNo());
            bundleBean.setCardNo(qualificationInfo.getCardNum());
            bundleBean.setBankCode(qualificationInfo.getBankCode());
            bundleBean.setBankName(qualificationInfo.getBankName());
            bundleBean.setSubBankCode(qualificationInfo.getSubBankCode());
            bundleBean.setSubBankName(qualificationInfo.getBankOfDeposit());

            bundleBean.setFrontCCPicStatus(qualificationInfo.getFrontCCPicStatus());
            bundleBean.setFrontCCPic(qualificationInfo.getFrontCCPic());

            bundleBean.setBackCCPicStatus(qualificationInfo.getBackCCPicStatus());
            bundleBean.setBackCCPic(qualificationInfo.getBackCCPic());

            bundleBean.setHoldPicStatus(qualificationInfo.getHoldPicStatus());
            bundleBean.setHoldPic(qualificationInfo.getHoldPic());

            bundleBean.setShareCode(qualificationInfo.getRecommender());
            bundleBean.setAuditInfo(qualificationInfo.getFailDescpriction());
            bundleBean.setShopName(qualificationInfo.getShopName());

            bundleBean.setCompanyPicStatus(qualificationInfo.getCompanyPicStatus());
            bundleBean.setCompanyPic(qualificationInfo.getCompanyPic());

            bundleBean.setBLicensePicStatus(qualificationInfo.getBLicensePicStatus());
            bundleBean.setBLicensePic(qualificationInfo.getBLicensePic());

            bundleBean.setScopeOfExperience(qualificationInfo.getBusinessScope());

            // Trimming the list side lets a code such as "X " match a stored "X".
            if (bankList.getList() != null) {
                for (int i = 0; i < bankList.getList().size(); i++) {
                    BankList.ListBean bankItem = bankList.getList().get(i);
                    if (bankItem != null && !TextUtils.isEmpty(bankItem.getBankCode())) {
                        if (bankItem.getBankCode().trim().equals(bundleBean.getBankCode())) {
                            Logger.info("lfp", "匹配的数据：" + bankItem.toString());
                            selectedBank = bankItem;
                            bankPicker.setSelectOptions(i);
                            break;
                        }
                    }
                }
            }

            String occ = qualificationInfo.getOccupation();
            occ = CryptoManager.getInstance().crypt(occ, 0, null);
            bundleBean.setOccupation(occ);

            // Preselects the occupation row whose code equals the stored one, so the picker opens
            // on it.
            if (occupationNames != null && occupationCodes != null) {
                for (int i = 0; i < occupationNames.size(); i++) {
                    String name = occupationNames.get(i);
                    if (occupationCodes.get(name).equals(occ)) {
                        occupationPicker.setSelectOptions(i);
                        break;
                    }
                }
            }
            String linkAdd = qualificationInfo.getLinkAddress();
            linkAdd = CryptoManager.getInstance().crypt(linkAdd, 0, null);
            bundleBean.setLinkAddress(linkAdd);

            String linkPro = qualificationInfo.getLinkProvice();
            linkPro = CryptoManager.getInstance().crypt(linkPro, 0, null);
            bundleBean.setLinkProvice(linkPro);

            String linkCi = qualificationInfo.getLinkCity();
            linkCi = CryptoManager.getInstance().crypt(linkCi, 0, null);
            bundleBean.setLinkCity(linkCi);

            String linkCou = qualificationInfo.getLinkCounty();
            linkCou = CryptoManager.getInstance().crypt(linkCou, 0, null);
            bundleBean.setLinkCounty(linkCou);

            String expiDate = qualificationInfo.getExpireDate();
            expiDate = CryptoManager.getInstance().crypt(expiDate, 0, null);
            bundleBean.setExpireDate(expiDate);

            String issuDate = qualificationInfo.getIssueDate();
            issuDate = CryptoManager.getInstance().crypt(issuDate, 0, null);
            bundleBean.setIssueDate(issuDate);

            showBundleInfo(bundleBean);
        }
    }

    @Override
    public void showQualificationError(String msg) {
        DialogUtils.showSingleButtonDialog(activity, activity.getString(R.string.tip), msg, false,
                activity.getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pop();
                    }
                });
    }

    @Override
    public void showScopeOfExperience(ScopeOfExperienceList scopeOptions) {
        allScopeList.clear();
        for (ScopeOfExperienceList.ListBean listItem : scopeOptions.getList()) {
            //原始自由定义数据
            String oriData = CryptoManager.getInstance().crypt(listItem.getBusinessName(), 0, null);
            listItem.setBusinessName(oriData);
        }

        allScopeList.addAll(scopeOptions.getList());

        Logger.info("lfp", "showScopeOfExperienceList=>" + allScopeList.toString());
    }

    private void showScopePopup(View anchor) {
        // Returns early if a popup is already showing; otherwise a new popup is built on each
        // open.
        if (scopePopup != null && scopePopup.isShowing()) return;
        final View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_scope_experiences, null, false);
        // Cancel and OK both only dismiss, because each check change is already applied to
        // scopeList by onItemChecked.
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scopePopup.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scopePopup.dismiss();
            }
        });

        GridView gridView = contentView.findViewById(R.id.checkbox_Gridview);
        ScopeOfExperienceAdapter scopeListAdapter = new ScopeOfExperienceAdapter(activity);
        scopeListAdapter.setSelectionListener(new ScopeOfExperienceAdapter.ScopeSelectionListener() {
            @Override
            public void onItemChecked(ScopeOfExperienceList.ListBean data, boolean checked) {
                // Unchecking removes the first tag with the same business name; checking appends
                // the item.
                if (!checked) {
                    for (ScopeOfExperienceList.ListBean item : scopeList) {
                        if (item.getBusinessName().equals(data.getBusinessName())) {
                            scopeList.remove(item);
                            break;
                        }
                    }
                } else {
                    scopeList.add(data);
                }

                if (scopeList.size() <= 0) {
                    scopeRow.setVisibility(View.GONE);
                } else {
                    scopeRow.setVisibility(View.VISIBLE);
                }

                scopeAdapter.notifyDataChanged();
            }
        });
        gridView.setAdapter(scopeListAdapter);
        scopeListAdapter.setItems(allScopeList);
        // Marks the current tags as checked in the grid.
        scopeListAdapter.setSelectedItems(scopeList);

        scopePopup = new CustomPopupWindow.PopupBuilder(activity)
                .setContentView(contentView)
                .setDimAmount(0.4f)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).build();

        scopePopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds start and end pickers that show year, month and day only, with the same range bounds
     * for both. Each pick stores yyyyMMdd and shows yyyy.MM.dd. They open on today at 00:00:00 and
     * today at 23:59:59.
     */
    private void initDatePickers() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);

        Calendar startDateFrom = Calendar.getInstance();
        startDateFrom.set(1900, 0, 1);
        Calendar startDateTo = Calendar.getInstance();
        Calendar endDateTo = Calendar.getInstance();
        endDateTo.set(2050, 11, 1);
        startDateTo.set(2050, 11, endDateTo.getActualMaximum(Calendar.DAY_OF_MONTH));

        startDatePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startDateValue = date;
                issueDate = DateUtils.formatDate(startDateValue, "yyyyMMdd");
                startDateView.setText(DateUtils.formatDate(startDateValue, "yyyy.MM.dd"), null);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(21)
                .setDate(startDate)
                .setRangDate(startDateFrom, startDateTo)
                .setDecorView(null).build();


        endDatePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endDateValue = date;
                // Unchecking first matters here. setChecked(false) fires the long-term listener,
                // which blanks expireDate, and the picked date is then written over it. The
                // listener fires only when the box was checked.
                longDateBox.setChecked(false);
                expireDate = DateUtils.formatDate(endDateValue, "yyyyMMdd");
                endDateView.setText(DateUtils.formatDate(endDateValue, "yyyy.MM.dd"), null);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(21)
                .setDate(endDate)
                .setRangDate(startDateFrom, startDateTo)
                .setDecorView(null).build();

        // Seeds both values so they are set before any pick.
        startDateValue = startDate.getTime();
        endDateValue = endDate.getTime();
    }

    private void initCityPicker() {
        // Maps the picked indices into the parallel lists. For example, (2, 0, 1) gives
        // provinces[2], cityNames[2][0] and areaNames[2][0][1]. Each lookup falls back to "" when
        // its list is empty, and the label joins the three with no separator.
        cityPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                linkProvince = (provinces.size() > 0) ?
                        provinces.get(options1).getPickerViewText()
                        : "";
                linkCity = (cityNames.size() > 0
                        && cityNames.get(options1).size() > 0) ?
                        cityNames.get(options1).get(options2) : "";
                linkCounty = (cityNames.size() > 0
                        && areaNames.get(options1).size() > 0
                        && areaNames.get(options1).get(options2).size() > 0) ?
                        areaNames.get(options1).get(options2).get(options3) : "";
                addressView.setText(String.format("%s%s%s", linkProvince, linkCity, linkCounty));
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        cityPicker.setPicker(provinces, cityNames, areaNames);
    }

    private void initOccupationPicker() {
        // Stores the picked label's code as occupation and shows the label.
        occupationPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                String name = occupationNames.get(options1);
                occupationView.setText(name);
                occupation = occupationCodes.get(name);
            }
        }).setDecorView(null)
                .setContentTextSize(21)
                .build();
        occupationPicker.setPicker(occupationNames);
    }

    private void loadProvinceData() {
        // On an IO thread, reads province.json from assets, parses it, and builds one city-name
        // list and one list of area lists per province. It then posts MSG_CITIES_LOADED to the
        // handler.
        ThreadPoolFactory.getIoProxy().execute(new Runnable() {
            @Override
            public void run() {
                final String data = DateUtils.readAssetFile(activity, "province.json");
                ArrayList<ProviceInfo> provinceList = parseProvinceJson(data);
                provinces = provinceList;
                int sizeP = provinceList.size();
                for (int p = 0; p < sizeP; p++) {
                    ArrayList<String> cityNameList = new ArrayList<>();
                    ArrayList<ArrayList<String>> areaLists = new ArrayList<>();
                    int sizeC = provinceList.get(p).getCity().size();
                    for (int c = 0; c < sizeC; c++) {
                        cityNameList.add(provinceList.get(p).getCity().get(c).getName());
                        ArrayList<String> pAreaList = new ArrayList<>();
                        pAreaList.addAll(provinceList.get(p).getCity().get(c).getArea());
                        areaLists.add(pAreaList);
                    }
                    cityNames.add(cityNameList);
                    areaNames.add(areaLists);
                }
                handler.sendEmptyMessage(MSG_CITIES_LOADED);
            }
        });
    }

    private ArrayList<ProviceInfo> parseProvinceJson(String data) {
        // Converts each array element to a ProviceInfo with Gson. On any exception, it posts
        // MSG_CITIES_FAILED and returns the provinces parsed so far, possibly none.
        ArrayList<ProviceInfo> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            com.google.gson.Gson parser = new com.google.gson.Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                ProviceInfo provinceInfo = parser.fromJson(jsonObj.toString(), ProviceInfo.class);
                result.add(provinceInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_CITIES_FAILED);
        }
        return result;
    }
}
